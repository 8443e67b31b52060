/*
 * Calls a remote route-search service over HTTP and turns its JSON replies into model objects.
 * searchRoutes builds a request from two BusStop values and sends it asynchronously with OkHttp.
 * It parses the reply array into Route objects, each with its stops read by parseRouteStops, and
 * reports to a RouteListener. fetchInformation does the same for a list of plain strings. Both
 * report on an OkHttp worker thread; the static apiKey and baseUrl go into every request URL.
 */
package com.elberio.yangonbus.utility;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.elberio.yangonbus.model.BusStop;
import com.elberio.yangonbus.model.Route;
import com.elberio.yangonbus.model.RouteStop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtility {

    /**
     * Added to each request URL; it is public and static so other code can set it before any
     * request is made.
     */
    public static String apiKey = "";
    /**
     * Decoded once, when the class loads, through AppUtils.decodeString; every request URL starts
     * with it.
     */
    static String baseUrl = AppUtils.decodeString("");

    /**
     * Turns each array element into a RouteStop, keeping the array order; an empty array gives an
     * empty list. Every key listed is required: getInt, getString and getDouble throw
     * JSONException for a missing or unconvertible value, and that aborts the whole list.
     */
    public static ArrayList<RouteStop> parseRouteStops(JSONArray busStopList)
            throws JSONException {
        ArrayList<RouteStop> stopList = new ArrayList<>();
        for (int j = 0; j < busStopList.length(); j++) {
            JSONObject jsonObject = busStopList.getJSONObject(j);
            RouteStop stop = new RouteStop()
                    .setLineNo(
                            jsonObject.getInt("line_no")
                    )
                    .setLineName(
                            jsonObject.getString("line_name")
                    )
                    .setColor(
                            jsonObject.getString("color")
                    )
                    .setStopNo(
                            jsonObject.getInt("stop_no")
                    )
                    .setStopEn(
                            jsonObject.getString("stop_en")
                    )
                    .setStopMm(
                            jsonObject.getString("stop_mm")
                    )
                    .setRoadEn(
                            jsonObject.getString("road_en")
                    )
                    .setRoadMm(
                            jsonObject.getString("road_mm")
                    )
                    .setLat(
                            jsonObject.getDouble("lat")
                    )
                    .setLng(
                            jsonObject.getDouble("lng")
                    );
            stopList.add(stop);
        }
        return stopList;
    }

    /**
     * Returns at once, with no network call, when there is no listener to receive the result.
     */
    public static void searchRoutes(BusStop busStopFrom, BusStop busStopTo, final RouteListener listener) {
        if (listener == null) {
            return;
        }
        // A new client is built for each call. With a two-minute read timeout, a slow search can
        // wait that long before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(2L, TimeUnit.MINUTES)
                .build();

        // The URL carries both stop ids as path parts, then the start stop's name and road, its
        // compactName flag as 1 or 0, and apiKey.
        Request request = new Request.Builder()
                .url(baseUrl + ""
                        + busStopFrom.id + "/"
                        + busStopTo.id + ""
                        + "?name_mm=" + busStopFrom.name
                        + "&road_mm=" + busStopFrom.road
                        + "" + (busStopFrom.compactName ? 1 : 0)
                        + "" + apiKey
                ).build();
        // enqueue returns immediately. The callback later runs on an OkHttp background thread, so
        // a listener that touches views must switch to the main thread itself.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // Network errors, timeouts and cancellations arrive here. The listener gets a
                // fixed message; the exception text goes only to the log.
                listener.onError("Unable to search routes");
                Log.e("ApiUtility", "ERROR : " + exception.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true for HTTP status codes 200 to 299.
                if (response.isSuccessful()) {
                    try {
                        ArrayList<Route> routeList = new ArrayList<>();
                        // string() reads the whole body into memory and closes it, so it can be
                        // called only once.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // The "stops" key fills stopCount separately from the length of
                            // stop_list; both values come from the server.
                            Route route = new Route()
                                    .setChanges(
                                            jsonObject.getInt("changes")
                                    )
                                    .setTime(
                                            jsonObject.getDouble("time")
                                    )
                                    .setDistance(
                                            jsonObject.getDouble("distance")
                                    )
                                    .setStopCount(
                                            jsonObject.getInt("stops")
                                    )
                                    .setStopList(
                                            parseRouteStops(jsonObject.getJSONArray("stop_list"))
                                    );
                            routeList.add(route);
                        }
                        // A reply of two route objects gives two Route items in reply order; "[]"
                        // gives an empty list rather than an error.
                        listener.onRoutesFound(routeList);
                    } catch (JSONException e) {
                        // One malformed element or missing key anywhere ends parsing, and no
                        // partial list is delivered.
                        listener.onError("Unable to search routes");
                    }
                } else {
                    // Closed here because the body of a failed reply is never read.
                    response.close();
                    listener.onError("Unable to search routes");
                }

            }
        });
    }

    /**
     * Fetches a JSON array of strings from the "information" path with a one-minute read timeout.
     * The result reaches the listener on an OkHttp background thread.
     */
    public static void fetchInformation(final InformationListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(1L, TimeUnit.MINUTES)
                .build();

        Request request = new Request.Builder()
                .url(baseUrl + "information?t=" + apiKey)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError("Unable to get information");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        ArrayList<String> infoList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString converts non-string elements, such as numbers, to text
                            // instead of failing.
                            infoList.add(
                                    jsonArray.getString(i)
                            );
                        }
                        listener.onInformationLoaded(infoList);
                    } catch (JSONException e) {
                        listener.onError("Unable to get information");
                    }
                } else {
                    response.close();
                    listener.onError("Unable to get information");
                }
            }
        });
    }

    /**
     * Returns true only when there is an active network and it reports connected. With no active
     * network it returns false without calling isConnected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return  cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Receives the result of searchRoutes: either the parsed routes or a short English error
     * message.
     */
    public interface RouteListener {
        public void onRoutesFound(ArrayList<Route> routes);

        public void onError(String err);
    }

    /**
     * Receives the result of fetchInformation: either the list of strings or a short English error
     * message.
     */
    public interface InformationListener {
        public void onInformationLoaded(ArrayList<String> informations);

        public void onError(String err);
    }
}
