-- The stand-in's newer catalogue: read after the app's own src/main/sql/parker/*.sql, it adds these rows
-- and raises the version that /dataupdates offers (PRAGMA user_version).
PRAGMA user_version = 2;
INSERT INTO competitor (competitor_part, competitor_name, parker_part) VALUES ('NW-6-6-FBZ', 'Northwind Couplings', '6-6 FBZ-SS');
INSERT INTO competitor (competitor_part, competitor_name, parker_part) VALUES ('NW-8-MSC', 'Northwind Couplings', '8 MSC4N-S');
INSERT INTO competitor (competitor_part, competitor_name, parker_part) VALUES ('HL-404-S', 'Halvard Line Products', '4-4 FBZ-SS');
