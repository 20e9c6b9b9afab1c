-- Weather database of the JvtMeteoDb tool (source "MySQL", sys keys MySQL_*).
-- Load as the database administrator: mariadb < db/meteo.sql
CREATE DATABASE IF NOT EXISTS meteo;
CREATE USER IF NOT EXISTS 'colab'@'localhost' IDENTIFIED BY 'colab';
GRANT SELECT ON meteo.* TO 'colab'@'localhost';
USE meteo;
DROP TABLE IF EXISTS weather;
CREATE TABLE weather (
  sample_date DATE NOT NULL PRIMARY KEY,
  temperature DOUBLE,  -- degrees Celsius
  humidity DOUBLE,     -- percent
  pressure DOUBLE,     -- hPa
  rainfall DOUBLE      -- mm
);
INSERT INTO weather VALUES
  ('2005-03-01', 4.2, 81, 1012.4, 0.0),
  ('2005-03-02', 5.1, 78, 1010.9, 1.2),
  ('2005-03-03', 6.8, 85, 1006.3, 6.5),
  ('2005-03-04', 7.4, 90, 1001.8, 12.0),
  ('2005-03-05', 6.0, 88, 1003.5, 4.3),
  ('2005-03-06', 5.5, 76, 1009.7, 0.0),
  ('2005-03-07', 8.9, 70, 1015.2, 0.0),
  ('2005-03-08', 10.3, 66, 1018.0, 0.0),
  ('2005-03-09', 11.7, 64, 1017.1, 0.0),
  ('2005-03-10', 9.8, 72, 1012.6, 2.1),
  ('2005-03-11', 8.2, 83, 1007.9, 8.4),
  ('2005-03-12', 7.6, 87, 1005.2, 5.0),
  ('2005-03-13', 9.1, 74, 1011.3, 0.4),
  ('2005-03-14', 12.4, 61, 1019.6, 0.0);
