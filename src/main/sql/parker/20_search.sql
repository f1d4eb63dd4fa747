-- Competitive interchange: competitor numbers of two makers and the catalogue numbers they convert to.
-- The parts are those of 10_identify.sql; "44-0604SS" converts to two of them.
INSERT INTO competitor (competitor_part, competitor_name, parker_part) VALUES
 ('440-4', 'Tessaline', '4 CL-S'),
 ('440-6', 'Tessaline', '6-4 CL-S'),
 ('440-6SS', 'Tessaline', '6-4 CL-SS'),
 ('460-6', 'Tessaline', '6 CC-S'),
 ('44-0400', 'Vormak', '4 CL-SS'),
 ('44-0604B', 'Vormak', '6-4 CL-B'),
 ('44-0604SS', 'Vormak', '6-4 CL-SS'),
 ('44-0604SS', 'Vormak', '6-4 CLE-SS'),
 ('48-0400', 'Vormak', '4 CAPX-S');
