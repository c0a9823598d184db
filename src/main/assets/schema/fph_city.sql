CREATE TABLE IF NOT EXISTS fph_city (id INTEGER PRIMARY KEY, name TEXT, pid INTEGER, spid INTEGER);
INSERT OR REPLACE INTO fph_city (id, name, pid, spid) VALUES
(802, '上海', 0, 0),
(803, '上海市', 802, 0),
(804, '黄浦区', 803, 802),
(805, '浦东新区', 803, 802),
(855, '江苏省', 0, 0),
(867, '太仓市', 855, 0),
(868, '城厢镇', 867, 855);
