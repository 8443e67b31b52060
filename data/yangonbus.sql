-- The app's asset database (src/main/assets/databases/yangonbus), made with:
--   rm -f src/main/assets/databases/yangonbus && sqlite3 src/main/assets/databases/yangonbus < data/yangonbus.sql
-- A small network: line 21 and line 36 share Hledan (1); line 21's Myaynigone (3) and line 43's
-- Myaynigone (9) stand on either side of the road; Sule (5) and City Hall (12) are a short walk apart.
PRAGMA user_version = 2;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE stop (_id INTEGER PRIMARY KEY, name_en TEXT, road_en TEXT, township_en TEXT,
    name_mm TEXT, road_mm TEXT, township_mm TEXT, lat REAL, lng REAL, selected_date TEXT);
CREATE TABLE route (_id INTEGER PRIMARY KEY, route INTEGER, color TEXT, name TEXT, coordinates TEXT);
CREATE TABLE route_stop (route_id INTEGER, stop_id INTEGER, sequence INTEGER);
CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, start_id INTEGER, end_id INTEGER, search_date TEXT);

INSERT INTO stop (_id, name_en, road_en, township_en, name_mm, road_mm, township_mm, lat, lng) VALUES
 (1, 'Hledan', 'Insein Road', 'Kamayut', 'လှည်းတန်း', 'အင်းစိန်လမ်း', 'ကမာရွတ်', 16.8252, 96.1297),
 (2, 'Kamayut', 'Pyay Road', 'Kamayut', 'ကမာရွတ်', 'ပြည်လမ်း', 'ကမာရွတ်', 16.8210, 96.1350),
 (3, 'Myaynigone', 'Pyay Road', 'Sanchaung', 'မြေနီကုန်း', 'ပြည်လမ်း', 'စမ်းချောင်း', 16.8109, 96.1363),
 (4, 'Shwedagon Pagoda Road', 'Pyay Road', 'Dagon', 'ရွှေတိဂုံဘုရားလမ်း', 'ပြည်လမ်း', 'ဒဂုံ', 16.7950, 96.1500),
 (5, 'Sule', 'Sule Pagoda Road', 'Kyauktada', 'ဆူးလေ', 'ဆူးလေဘုရားလမ်း', 'ကျောက်တံတား', 16.7748, 96.1588),
 (6, 'Insein', 'Insein Road', 'Insein', 'အင်းစိန်', 'အင်းစိန်လမ်း', 'အင်းစိန်', 16.8903, 96.1019),
 (7, 'Thamine', 'Insein Road', 'Mayangon', 'သမိုင်း', 'အင်းစိန်လမ်း', 'မရမ်းကုန်း', 16.8560, 96.1150),
 (9, 'Myaynigone', 'Pyay Road', 'Sanchaung', 'မြေနီကုန်း', 'ပြည်လမ်း', 'စမ်းချောင်း', 16.8110, 96.1370),
 (10, 'Dhammazedi', 'Dhammazedi Road', 'Bahan', 'ဓမ္မစေတီ', 'ဓမ္မစေတီလမ်း', 'ဗဟန်း', 16.8150, 96.1500),
 (11, 'Bahan', 'Dhammazedi Road', 'Bahan', 'ဗဟန်း', 'ဓမ္မစေတီလမ်း', 'ဗဟန်း', 16.8100, 96.1600),
 (12, 'City Hall', 'Mahabandoola Road', 'Kyauktada', 'မြို့တော်ခန်းမ', 'မဟာဗန္ဓုလလမ်း', 'ကျောက်တံတား', 16.7735, 96.1605),
 (13, 'Pansodan', 'Mahabandoola Road', 'Kyauktada', 'ပန်းဆိုးတန်း', 'မဟာဗန္ဓုလလမ်း', 'ကျောက်တံတား', 16.7720, 96.1660),
 (14, 'Botahtaung', 'Strand Road', 'Botahtaung', 'ဗိုလ်တထောင်', 'ကမ်းနားလမ်း', 'ဗိုလ်တထောင်', 16.7690, 96.1730);

INSERT INTO route VALUES
 (1, 21, '#D32F2F', 'Hledan - Sule', '[[96.1297,16.8252],[96.1350,16.8210],[96.1363,16.8109],[96.1500,16.7950],[96.1588,16.7748]]'),
 (2, 36, '#1976D2', 'Insein - Hledan', '[[96.1019,16.8903],[96.1150,16.8560],[96.1297,16.8252]]'),
 (3, 43, '#388E3C', 'Myaynigone - Bahan', '[[96.1370,16.8110],[96.1500,16.8150],[96.1600,16.8100]]'),
 (4, 61, '#F57C00', 'City Hall - Botahtaung', '[[96.1605,16.7735],[96.1660,16.7720],[96.1730,16.7690]]');

INSERT INTO route_stop VALUES
 (1, 1, 1), (1, 2, 2), (1, 3, 3), (1, 4, 4), (1, 5, 5),
 (2, 6, 1), (2, 7, 2), (2, 1, 3),
 (3, 9, 1), (3, 10, 2), (3, 11, 3),
 (4, 12, 1), (4, 13, 2), (4, 14, 3);
