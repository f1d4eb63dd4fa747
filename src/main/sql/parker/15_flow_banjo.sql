-- Fitting identification of flow controls (Compact 16, In Line 17) and banjos (Single Banjo 14,
-- Swivel Outlet 20): FSC parts on the end types of 10_identify.sql and one more, a female face
-- seal swivel. Flow controls and single banjos keep their end order (inlet or banjo end first);
-- each shape has a Steel and a Stainless Steel part with the same sizes.
INSERT INTO endtype (id, code, name, gender, gender_id, category, division, image, priority, material_exclusion, pipe, tapered, tube) VALUES
 (15, 'Q5', 'Female Face Seal Swivel', 'f', 2, 3, 'FSC', 'female.png', 15, '', 0, 0, 1);

INSERT INTO endtype_size (id, endtype_code, dash, od_inches, od_mm, thread, thread_od, division) VALUES
 (109, 'Q5', '4', '1/4', '', '9/16-18', '9/16', 'FSC'),
 (110, 'Q5', '6', '3/8', '', '11/16-16', '11/16', 'FSC');

INSERT INTO config (id, shape_id, nomenclature, division, image, image_2, image_no, material, sae, updated_ts) VALUES
 (40, 16, 'FCA', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-02'),
 (41, 16, 'FCA', 'FSC', 'part.png', 'part.png', '', 'Stainless Steel', '', '2016-04-01'),
 (42, 16, 'FCB', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-01'),
 (43, 16, 'FCC', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-01'),
 (44, 16, 'FCD', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-01'),
 (45, 16, 'FCE', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-01'),
 (46, 16, 'FCF', 'FSC', 'part.png', 'part.png', '', 'Brass', '', '2016-04-01'),
 (50, 17, 'FIA', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-02'),
 (51, 17, 'FIA', 'FSC', 'part.png', 'part.png', '', 'Stainless Steel', '', '2016-04-01'),
 (52, 17, 'FIB', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-01'),
 (53, 17, 'FIC', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-01'),
 (54, 17, 'FID', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-01'),
 (55, 17, 'FIE', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-04-01'),
 (56, 17, 'FIF', 'FSC', 'part.png', 'part.png', '', 'Brass', '', '2016-04-01'),
 (60, 14, 'BJA', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-02'),
 (61, 14, 'BJA', 'FSC', 'part.png', 'part.png', '', 'Stainless Steel', '', '2016-05-01'),
 (62, 14, 'BJB', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-01'),
 (63, 14, 'BJC', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-01'),
 (64, 14, 'BJD', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-01'),
 (65, 14, 'BJE', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-01'),
 (66, 14, 'BJF', 'FSC', 'part.png', 'part.png', '', 'Brass', '', '2016-05-01'),
 (70, 20, 'SOA', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-02'),
 (71, 20, 'SOA', 'FSC', 'part.png', 'part.png', '', 'Stainless Steel', '', '2016-05-01'),
 (72, 20, 'SOB', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-01'),
 (73, 20, 'SOC', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-01'),
 (74, 20, 'SOD', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-01'),
 (75, 20, 'SOE', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-05-01'),
 (76, 20, 'SOF', 'FSC', 'part.png', 'part.png', '', 'Brass', '', '2016-05-01');

-- End 1 is the inlet of a flow control and the banjo (or swivel) end of a banjo.
INSERT INTO config_endtype (config_id, endtype_id, end_number) VALUES
 (40, 11, 1), (40, 13, 2), (41, 11, 1), (41, 13, 2), (42, 11, 1), (42, 14, 2), (43, 11, 1), (43, 15, 2),
 (44, 11, 1), (44, 12, 2), (45, 12, 1), (45, 11, 2), (46, 14, 1), (46, 13, 2),
 (50, 11, 1), (50, 13, 2), (51, 11, 1), (51, 13, 2), (52, 11, 1), (52, 14, 2), (53, 11, 1), (53, 15, 2),
 (54, 11, 1), (54, 12, 2), (55, 12, 1), (55, 11, 2), (56, 14, 1), (56, 13, 2),
 (60, 14, 1), (60, 13, 2), (61, 14, 1), (61, 13, 2), (62, 14, 1), (62, 14, 2), (63, 14, 1), (63, 15, 2),
 (64, 14, 1), (64, 12, 2), (65, 11, 1), (65, 13, 2), (66, 13, 1), (66, 13, 2),
 (70, 14, 1), (70, 13, 2), (71, 14, 1), (71, 13, 2), (72, 14, 1), (72, 14, 2), (73, 14, 1), (73, 15, 2),
 (74, 14, 1), (74, 12, 2), (75, 11, 1), (75, 13, 2), (76, 13, 1), (76, 13, 2);

INSERT INTO fsc_part (id, name, config_id, end_1_size, end_2_size, end_3_size, end_4_size) VALUES
 (311, 'FCA-4Q1-4Q3-S', 40, 101, 103, NULL, NULL),
 (312, 'FCA-4Q1-4Q3-SS', 41, 101, 103, NULL, NULL),
 (313, 'FCA-4Q1-6Q3-S', 40, 101, 104, NULL, NULL),
 (314, 'FCA-6Q1-6Q3-S', 40, 102, 104, NULL, NULL),
 (315, 'FCB-4Q1-4Q4-S', 42, 101, 107, NULL, NULL),
 (316, 'FCC-4Q1-4Q5-S', 43, 101, 109, NULL, NULL),
 (317, 'FCD-4Q1-4Q2-S', 44, 101, 105, NULL, NULL),
 (318, 'FCE-4Q2-4Q1-S', 45, 105, 101, NULL, NULL),
 (319, 'FCF-6Q4-6Q3-BR', 46, 108, 104, NULL, NULL),
 (321, 'FIA-4Q1-4Q3-S', 50, 101, 103, NULL, NULL),
 (322, 'FIA-4Q1-4Q3-SS', 51, 101, 103, NULL, NULL),
 (323, 'FIA-4Q1-6Q3-S', 50, 101, 104, NULL, NULL),
 (324, 'FIA-6Q1-6Q3-S', 50, 102, 104, NULL, NULL),
 (325, 'FIB-4Q1-4Q4-S', 52, 101, 107, NULL, NULL),
 (326, 'FIC-4Q1-4Q5-S', 53, 101, 109, NULL, NULL),
 (327, 'FID-4Q1-4Q2-S', 54, 101, 105, NULL, NULL),
 (328, 'FIE-4Q2-4Q1-S', 55, 105, 101, NULL, NULL),
 (329, 'FIF-6Q4-6Q3-BR', 56, 108, 104, NULL, NULL),
 (331, 'BJA-4Q4-4Q3-S', 60, 107, 103, NULL, NULL),
 (332, 'BJA-4Q4-4Q3-SS', 61, 107, 103, NULL, NULL),
 (333, 'BJA-4Q4-6Q3-S', 60, 107, 104, NULL, NULL),
 (334, 'BJA-6Q4-6Q3-S', 60, 108, 104, NULL, NULL),
 (335, 'BJB-4Q4-4Q4-S', 62, 107, 107, NULL, NULL),
 (336, 'BJC-4Q4-4Q5-S', 63, 107, 109, NULL, NULL),
 (337, 'BJD-4Q4-4Q2-S', 64, 107, 105, NULL, NULL),
 (338, 'BJE-6Q1-6Q3-S', 65, 102, 104, NULL, NULL),
 (339, 'BJF-6Q3-6Q3-BR', 66, 104, 104, NULL, NULL),
 (341, 'SOA-4Q4-4Q3-S', 70, 107, 103, NULL, NULL),
 (342, 'SOA-4Q4-4Q3-SS', 71, 107, 103, NULL, NULL),
 (343, 'SOA-4Q4-6Q3-S', 70, 107, 104, NULL, NULL),
 (344, 'SOA-6Q4-6Q3-S', 70, 108, 104, NULL, NULL),
 (345, 'SOB-4Q4-4Q4-S', 72, 107, 107, NULL, NULL),
 (346, 'SOC-4Q4-4Q5-S', 73, 107, 109, NULL, NULL),
 (347, 'SOD-4Q4-4Q2-S', 74, 107, 105, NULL, NULL),
 (348, 'SOE-6Q1-6Q3-S', 75, 102, 104, NULL, NULL),
 (349, 'SOF-6Q3-6Q3-BR', 76, 104, 104, NULL, NULL);

INSERT INTO division_id (part_number, cad_file_id, division_id) VALUES
 ('FCA-4Q1-4Q3-S', 'CF-3111', '700202'), ('FCA-4Q1-4Q3-SS', 'CF-3112', '700202'), ('FCA-4Q1-6Q3-S', 'CF-3113', '700202'),
 ('FCA-6Q1-6Q3-S', 'CF-3114', '700202'), ('FCB-4Q1-4Q4-S', 'CF-3115', '700202'), ('FCC-4Q1-4Q5-S', 'CF-3116', '700202'),
 ('FCD-4Q1-4Q2-S', 'CF-3117', '700202'), ('FCE-4Q2-4Q1-S', 'CF-3118', '700202'), ('FCF-6Q4-6Q3-BR', 'CF-3119', '700202'),
 ('FIA-4Q1-4Q3-S', 'CF-3221', '700202'), ('FIA-4Q1-4Q3-SS', 'CF-3222', '700202'), ('FIA-4Q1-6Q3-S', 'CF-3223', '700202'),
 ('FIA-6Q1-6Q3-S', 'CF-3224', '700202'), ('FIB-4Q1-4Q4-S', 'CF-3225', '700202'), ('FIC-4Q1-4Q5-S', 'CF-3226', '700202'),
 ('FID-4Q1-4Q2-S', 'CF-3227', '700202'), ('FIE-4Q2-4Q1-S', 'CF-3228', '700202'), ('FIF-6Q4-6Q3-BR', 'CF-3229', '700202'),
 ('BJA-4Q4-4Q3-S', 'CF-3331', '700202'), ('BJA-4Q4-4Q3-SS', 'CF-3332', '700202'), ('BJA-4Q4-6Q3-S', 'CF-3333', '700202'),
 ('BJA-6Q4-6Q3-S', 'CF-3334', '700202'), ('BJB-4Q4-4Q4-S', 'CF-3335', '700202'), ('BJC-4Q4-4Q5-S', 'CF-3336', '700202'),
 ('BJD-4Q4-4Q2-S', 'CF-3337', '700202'), ('BJE-6Q1-6Q3-S', 'CF-3338', '700202'), ('BJF-6Q3-6Q3-BR', 'CF-3339', '700202'),
 ('SOA-4Q4-4Q3-S', 'CF-3441', '700202'), ('SOA-4Q4-4Q3-SS', 'CF-3442', '700202'), ('SOA-4Q4-6Q3-S', 'CF-3443', '700202'),
 ('SOA-6Q4-6Q3-S', 'CF-3444', '700202'), ('SOB-4Q4-4Q4-S', 'CF-3445', '700202'), ('SOC-4Q4-4Q5-S', 'CF-3446', '700202'),
 ('SOD-4Q4-4Q2-S', 'CF-3447', '700202'), ('SOE-6Q1-6Q3-S', 'CF-3448', '700202'), ('SOF-6Q3-6Q3-BR', 'CF-3449', '700202');

INSERT INTO specification (id, label, value) VALUES
 (8, 'Flow Range', '0.5 to 4 gpm'),
 (9, 'Bolt Torque', '25 ft-lb');

INSERT INTO fsc_part_specification (part_id, specification_id) VALUES
 (311, 2), (311, 8), (312, 2), (312, 8), (313, 2), (313, 8), (314, 2), (314, 8),
 (315, 2), (315, 8), (316, 2), (316, 8), (317, 2), (317, 8), (318, 2), (318, 8),
 (319, 2), (319, 8), (321, 2), (321, 8), (322, 2), (322, 8), (323, 2), (323, 8),
 (324, 2), (324, 8), (325, 2), (325, 8), (326, 2), (326, 8), (327, 2), (327, 8),
 (328, 2), (328, 8), (329, 2), (329, 8), (331, 2), (331, 9), (332, 2), (332, 9),
 (333, 2), (333, 9), (334, 2), (334, 9), (335, 2), (335, 9), (336, 2), (336, 9),
 (337, 2), (337, 9), (338, 2), (338, 9), (339, 2), (339, 9), (341, 2), (341, 9),
 (342, 2), (342, 9), (343, 2), (343, 9), (344, 2), (344, 9), (345, 2), (345, 9),
 (346, 2), (346, 9), (347, 2), (347, 9), (348, 2), (348, 9), (349, 2), (349, 9);

INSERT INTO specification_major (config_id, specification_label) VALUES
 (40, 'Max Working Pressure'), (40, 'Flow Range'), (41, 'Max Working Pressure'), (41, 'Flow Range'),
 (42, 'Max Working Pressure'), (42, 'Flow Range'), (43, 'Max Working Pressure'), (43, 'Flow Range'),
 (44, 'Max Working Pressure'), (44, 'Flow Range'), (45, 'Max Working Pressure'), (45, 'Flow Range'),
 (46, 'Max Working Pressure'), (46, 'Flow Range'), (50, 'Max Working Pressure'), (50, 'Flow Range'),
 (51, 'Max Working Pressure'), (51, 'Flow Range'), (52, 'Max Working Pressure'), (52, 'Flow Range'),
 (53, 'Max Working Pressure'), (53, 'Flow Range'), (54, 'Max Working Pressure'), (54, 'Flow Range'),
 (55, 'Max Working Pressure'), (55, 'Flow Range'), (56, 'Max Working Pressure'), (56, 'Flow Range'),
 (60, 'Max Working Pressure'), (60, 'Bolt Torque'), (61, 'Max Working Pressure'), (61, 'Bolt Torque'),
 (62, 'Max Working Pressure'), (62, 'Bolt Torque'), (63, 'Max Working Pressure'), (63, 'Bolt Torque'),
 (64, 'Max Working Pressure'), (64, 'Bolt Torque'), (65, 'Max Working Pressure'), (65, 'Bolt Torque'),
 (66, 'Max Working Pressure'), (66, 'Bolt Torque'), (70, 'Max Working Pressure'), (70, 'Bolt Torque'),
 (71, 'Max Working Pressure'), (71, 'Bolt Torque'), (72, 'Max Working Pressure'), (72, 'Bolt Torque'),
 (73, 'Max Working Pressure'), (73, 'Bolt Torque'), (74, 'Max Working Pressure'), (74, 'Bolt Torque'),
 (75, 'Max Working Pressure'), (75, 'Bolt Torque'), (76, 'Max Working Pressure'), (76, 'Bolt Torque');
