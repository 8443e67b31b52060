package com.elberio.yangonbus.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.model.Route;
import com.elberio.yangonbus.model.RouteStop;
import com.elberio.yangonbus.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** RouteAdapter's segment texts: take a bus, walk across to the same stop or to another, both languages. */
@RunWith(RobolectricTestRunner.class)
public class RouteAdapterTest {

    static RouteStop stop(int line, String lineName, String en, String mm) {
        // Every stop gets the same color, so only line, names and order differ between stops.
        return new RouteStop().setLineNo(line).setLineName(lineName).setColor("#D32F2F").setStopEn(en).setStopMm(mm);
    }

    /** Board 21 at Hledan, cross the road at Myaynigone to 43, get off at Bahan, walk to Dhammazedi. */
    static List<String> detail(boolean myanmar) {
        // Settings are reset with the wanted language before the adapter is built and bound, so
        // the texts appear in that language.
        Screens.freshSettings(true, myanmar);
        ArrayList<RouteStop> stops = new ArrayList<>(Arrays.asList(
                stop(0, "", "Hledan", "လှည်းတန်း"),
                stop(21, "Line 21", "Kamayut", "ကမာရွတ်"),
                stop(21, "Line 21", "Myaynigone", "မြေနီကုန်း"),
                stop(9693, "Walk", "Myaynigone", "မြေနီကုန်း"),
                stop(43, "Line 43", "Bahan", "ဗဟန်း"),
                stop(9693, "Walk", "Dhammazedi", "ဓမ္မစေတီ")));
        RouteAdapter adapter = new RouteAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(new Route().setStopList(stops).setStopCount(3))));
        // A FrameLayout parent gives the inflated row its layout params; view type 0 is passed.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        return Screens.texts(holder.itemView.findViewById(R.id.llRouteDetail));
    }

    @Test
    public void segmentTextsInMyanmar() {
        // A walk that ends at the stop just left (Myaynigone to Myaynigone) gets the crossing
        // sentence, while the walk to a different stop gets the walking sentence.
        assertEquals(Arrays.asList(
                "21", "Line 21 ကားကို လှည်းတန်း မှ စီး၍ မြေနီကုန်း တွင် ဆင်းပါ",
                "လမ်းကူး၍ မြေနီကုန်း မှတ်တိုင်သို့ သွားပါ",
                "43", "Line 43 ကားကို မြေနီကုန်း မှ စီး၍ ဗဟန်း တွင် ဆင်းပါ",
                "ဓမ္မစေတီ မှတ်တိုင်သို့ လမ်းလျှောက်ပါ"), detail(true));
    }

    @Test
    public void segmentTextsInEnglish() {
        // In English, both walks read "Walk to" and the stop, with no separate wording for
        // crossing.
        assertEquals(Arrays.asList(
                "21", "Take Line 21 from Hledan to Myaynigone",
                "Walk to Myaynigone",
                "43", "Take Line 43 from Myaynigone to Bahan",
                "Walk to Dhammazedi"), detail(false));
    }
}
