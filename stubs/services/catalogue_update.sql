-- The stand-in's newer catalogue: read after the app's own src/main/sql/parker/*.sql, it adds these rows
-- and raises the version that /dataupdates offers (PRAGMA user_version).
PRAGMA user_version = 2;
INSERT INTO competitor (competitor_part, competitor_name, parker_part) VALUES ('NW-6-4-CL', 'Northwind Couplings', '6-4 CL-S');
INSERT INTO competitor (competitor_part, competitor_name, parker_part) VALUES ('NW-6-CAP', 'Northwind Couplings', '6 CAPX-S');
INSERT INTO competitor (competitor_part, competitor_name, parker_part) VALUES ('HL-604-B', 'Halvard Line Products', '6-4 CL-B');
