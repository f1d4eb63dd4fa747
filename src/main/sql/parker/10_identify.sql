-- Fitting identification: product types, shapes, ends, sizes and the parts they lead to.
-- Ids stay below 500; part search and the thread ID tool add their own rows after these.
INSERT INTO product_type (id, name, image) VALUES
 (1, 'Fittings and Adapters', 'StraightThumbnail.png'),
 (2, 'Flow Controls', 'ValveThumbnail.png'),
 (3, 'Check Valves', 'ValveThumbnail.png'),
 (4, 'Banjos', 'ElbowThumbnail.png'),
 (5, 'Caps, Plugs, Nuts and Sleeves', 'StraightThumbnail.png');

INSERT INTO shape (id, product_type_id, name, image) VALUES
 (1, 1, 'Straight', 'StraightThumbnail.png'),
 (2, 1, 'Elbow 90', 'ElbowThumbnail.png'),
 (6, 5, 'Cap', 'ValveThumbnail.png'),
 (7, 5, 'Plug', 'ValveThumbnail.png'),
 (12, 3, 'Check Valve', 'ValveThumbnail.png'),
 (26, 3, 'Inline Check', 'ValveThumbnail.png'),
 (11, 2, 'Flow Control', 'ValveThumbnail.png'),
 (16, 2, 'Compact', 'ValveThumbnail.png'),
 (17, 2, 'In Line', 'ValveThumbnail.png'),
 (14, 4, 'Single Banjo', 'ElbowThumbnail.png'),
 (20, 4, 'Swivel Outlet', 'ElbowThumbnail.png');

INSERT INTO gender (gender_id, name, abbreviation, division, image) VALUES
 (1, 'Male', 'm', 'TFD', ''),
 (2, 'Female', 'f', 'TFD', '');

INSERT INTO subgender (subgender_id, gender_id, name, image) VALUES
 (1, 1, 'Male Tube End', ''),
 (2, 1, 'Male Thread', ''),
 (3, 2, 'Female Swivel', ''),
 (4, 2, 'Female Thread Port', '');

-- TFD end types (codes as in the nomenclature database), then FSC end types.
INSERT INTO endtype (id, code, name, gender, gender_id, category, division, image, priority, material_exclusion, pipe, tapered, tube) VALUES
 (1, 'C', 'Male Flare Tube', 'm', 1, 1, 'TFD', 'male.png', 1, '', 0, 0, 1),
 (2, 'K', 'Male Bite Tube', 'm', 1, 1, 'TFD', 'male.png', 2, '(B)', 0, 0, 1),
 (3, 'F', 'Male Straight Thread', 'm', 1, 2, 'TFD', 'male.png', 3, '', 0, 0, 0),
 (4, 'P', 'Male Pipe Thread', 'm', 1, 2, 'TFD', 'male.png', 4, '', 1, 1, 0),
 (5, 'X', 'Female Swivel Flare', 'f', 2, 3, 'TFD', 'female.png', 5, '', 0, 0, 1),
 (6, 'R', 'Female Swivel Bite', 'f', 2, 3, 'TFD', 'female.png', 6, '', 0, 0, 1),
 (7, 'L', 'Female Straight Thread', 'f', 2, 4, 'TFD', 'female.png', 7, '', 0, 0, 0),
 (8, 'G', 'Female Pipe Thread', 'f', 2, 4, 'TFD', 'female.png', 8, '', 1, 1, 0),
 (11, 'Q1', 'Male Boss Port', 'm', 1, 2, 'FSC', 'male.png', 11, '', 0, 0, 0),
 (12, 'Q2', 'Male Taper Port', 'm', 1, 2, 'FSC', 'male.png', 12, '', 1, 1, 0),
 (13, 'Q3', 'Female Taper Port', 'f', 2, 4, 'FSC', 'female.png', 13, '', 1, 1, 0),
 (14, 'Q4', 'Female Boss Port', 'f', 2, 4, 'FSC', 'female.png', 14, '', 0, 0, 0),
 (21, 'CP', 'Cap', 'o', 2, NULL, 'TFD', 'part.png', 21, '', 0, 0, 0),
 (22, 'PL', 'Plug', 'o', 1, NULL, 'TFD', 'part.png', 22, '', 0, 0, 0);

INSERT INTO endtype_size (id, endtype_code, dash, od_inches, od_mm, thread, thread_od, division) VALUES
 (1, 'C', '4', '1/4', '', '7/16-20', '7/16', 'TFD'),
 (2, 'C', '6', '3/8', '', '9/16-18', '9/16', 'TFD'),
 (3, 'K', '4', '1/4', '', '7/16-20', '7/16', 'TFD'),
 (4, 'K', '6', '3/8', '', '9/16-18', '9/16', 'TFD'),
 (5, 'F', '4', '', '', '7/16-20', '7/16', 'TFD'),
 (6, 'F', '6', '', '', '9/16-18', '9/16', 'TFD'),
 (7, 'P', '4', '', '', '1/4-18', '1/2', 'TFD'),
 (8, 'P', '6', '', '', '3/8-18', '5/8', 'TFD'),
 (9, 'X', '4', '1/4', '', '7/16-20', '7/16', 'TFD'),
 (10, 'X', '6', '3/8', '', '9/16-18', '9/16', 'TFD'),
 (11, 'R', '4', '1/4', '', '7/16-20', '7/16', 'TFD'),
 (12, 'R', '6', '3/8', '', '9/16-18', '9/16', 'TFD'),
 (13, 'L', '4', '', '', '7/16-20', '7/16', 'TFD'),
 (14, 'L', '6', '', '', '9/16-18', '9/16', 'TFD'),
 (15, 'G', '4', '', '', '1/4-18', '1/2', 'TFD'),
 (16, 'G', '6', '', '', '3/8-18', '5/8', 'TFD'),
 (101, 'Q1', '4', '', '', '7/16-20', '7/16', 'FSC'),
 (102, 'Q1', '6', '', '', '9/16-18', '9/16', 'FSC'),
 (103, 'Q3', '4', '', '', '1/4-18', '1/2', 'FSC'),
 (104, 'Q3', '6', '', '', '3/8-18', '5/8', 'FSC'),
 (105, 'Q2', '4', '', '', '1/4-18', '1/2', 'FSC'),
 (106, 'Q2', '6', '', '', '3/8-18', '5/8', 'FSC'),
 (107, 'Q4', '4', '', '', '7/16-20', '7/16', 'FSC'),
 (108, 'Q4', '6', '', '', '9/16-18', '9/16', 'FSC');

-- Configs: TFD straights and elbows, FSC check valves (one per material), TFD caps and plugs.
INSERT INTO config (id, shape_id, nomenclature, division, image, image_2, image_no, material, sae, updated_ts) VALUES
 (1, 1, 'CL', 'TFD', 'part.png', 'part.png', '', '', 'J514', '2016-01-10'),
 (2, 1, 'CC', 'TFD', 'part.png', 'part.png', '', '', 'J514', '2016-01-10'),
 (3, 2, 'CLE', 'TFD', 'part.png', 'part.png', '', '', 'J514', '2016-01-10'),
 (20, 12, 'CV1', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-02-02'),
 (21, 12, 'CV1', 'FSC', 'part.png', 'part.png', '', 'Stainless Steel', '', '2016-02-01'),
 (22, 12, 'CV3', 'FSC', 'part.png', 'part.png', '', 'Brass', '', '2016-02-01'),
 (23, 12, 'CV4', 'FSC', 'part.png', 'part.png', '', 'Steel', '', '2016-02-01'),
 (30, 6, 'CAPX', 'TFD', 'part.png', 'part.png', 'part.png', '', '', '2016-03-01'),
 (31, 6, 'CAPR', 'TFD', 'part.png', 'part.png', 'part.png', '', '', '2016-03-01'),
 (32, 7, 'PLGF', 'TFD', 'part.png', 'part.png', 'part.png', '', '', '2016-03-01'),
 (33, 7, 'PLGP', 'TFD', 'part.png', 'part.png', 'part.png', '', '', '2016-03-01');

INSERT INTO config_endtype (config_id, endtype_id, end_number) VALUES
 (1, 1, 1), (1, 7, 2),
 (2, 1, 1), (2, 1, 2),
 (3, 1, 1), (3, 7, 2),
 (20, 11, 1), (20, 13, 2),
 (21, 11, 1), (21, 13, 2),
 (22, 12, 1), (22, 14, 2),
 (23, 11, 1), (23, 12, 2),
 (30, 21, 1), (31, 21, 1), (32, 22, 1), (33, 22, 1);

-- TFD parts: the number without its material; material_part gives one row per material.
INSERT INTO part (id, config_id, name) VALUES
 (1, 1, '6-4 CL'),
 (2, 1, '4 CL'),
 (3, 2, '6 CC'),
 (4, 3, '6-4 CLE'),
 (10, 30, '4 CAPX'),
 (11, 30, '6 CAPX'),
 (12, 31, '4 CAPR'),
 (13, 32, '4 PLGF'),
 (14, 33, '4 PLGP'),
 (15, 32, '6 PLGF'),
 (16, 33, '6 PLGP');

INSERT INTO material_part (part_id, material_part_nomenclature, config, material_code) VALUES
 (1, '6-4 CL-S', 'CL', 'S'), (1, '6-4 CL-SS', 'CL', 'SS'), (1, '6-4 CL-B', 'CL', 'B'),
 (2, '4 CL-S', 'CL', 'S'), (2, '4 CL-SS', 'CL', 'SS'),
 (3, '6 CC-S', 'CC', 'S'), (3, '6 CC-SS', 'CC', 'SS'),
 (4, '6-4 CLE-S', 'CLE', 'S'), (4, '6-4 CLE-SS', 'CLE', 'SS'),
 (10, '4 CAPX-S', 'CAPX', 'S'), (10, '4 CAPX-SS', 'CAPX', 'SS'),
 (11, '6 CAPX-S', 'CAPX', 'S'), (11, '6 CAPX-SS', 'CAPX', 'SS'),
 (12, '4 CAPR-S', 'CAPR', 'S'),
 (13, '4 PLGF-S', 'PLGF', 'S'), (13, '4 PLGF-B', 'PLGF', 'B'),
 (14, '4 PLGP-S', 'PLGP', 'S'),
 (15, '6 PLGF-S', 'PLGF', 'S'), (15, '6 PLGF-B', 'PLGF', 'B'),
 (16, '6 PLGP-S', 'PLGP', 'S');

-- FSC parts: one row per number including the material; ids apart from part.id.
INSERT INTO fsc_part (id, name, config_id, end_1_size, end_2_size, end_3_size, end_4_size) VALUES
 (301, 'KV-4Q1-4Q3-S', 20, 101, 103, NULL, NULL),
 (302, 'KV-4Q1-4Q3-SS', 21, 101, 103, NULL, NULL),
 (303, 'KV-6Q1-6Q3-S', 20, 102, 104, NULL, NULL),
 (304, 'KV-6Q1-4Q3-S', 20, 102, 103, NULL, NULL),
 (305, 'KV-4Q2-4Q4-BR', 22, 105, 107, NULL, NULL),
 (306, 'KV-6Q2-6Q4-BR', 22, 106, 108, NULL, NULL),
 (307, 'KV-4Q1-4Q2-S', 23, 101, 105, NULL, NULL);

INSERT INTO division_id (part_number, cad_file_id, division_id) VALUES
 ('6-4 CL', 'CF-10001', '700101'), ('4 CL', 'CF-10002', '700101'), ('6 CC', 'CF-10003', '700101'),
 ('6-4 CLE', 'CF-10004', '700101'),
 ('4 CAPX', 'CF-10010', '700101'), ('6 CAPX', 'CF-10011', '700101'), ('4 CAPR', 'CF-10012', '700101'),
 ('4 PLGF', 'CF-10013', '700101'), ('4 PLGP', 'CF-10014', '700101'),
 ('6 PLGF', 'CF-10015', '700101'), ('6 PLGP', 'CF-10016', '700101'),
 ('KV-4Q1-4Q3-S', 'CF-30001', '700202'), ('KV-4Q1-4Q3-SS', 'CF-30002', '700202'),
 ('KV-6Q1-6Q3-S', 'CF-30003', '700202'), ('KV-6Q1-4Q3-S', 'CF-30004', '700202'),
 ('KV-4Q2-4Q4-BR', 'CF-30005', '700202'), ('KV-6Q2-6Q4-BR', 'CF-30006', '700202'),
 ('KV-4Q1-4Q2-S', 'CF-30007', '700202');

INSERT INTO specification (id, label, value) VALUES
 (1, 'Max Working Pressure', '5000 psi'),
 (2, 'Max Working Pressure', '3000 psi'),
 (3, 'Temperature Range', '-65 to 400 F'),
 (4, 'Hex Size', '5/8'),
 (5, 'Hex Size', '11/16'),
 (6, 'Cracking Pressure', '5 psi'),
 (7, 'Cracking Pressure', '25 psi');

INSERT INTO part_specification (part_id, specification_id) VALUES
 (1, 1), (1, 3), (1, 5), (2, 1), (2, 3), (2, 4), (3, 1), (3, 5), (4, 2), (4, 5),
 (10, 1), (11, 1), (12, 1), (13, 2), (14, 2), (15, 2), (16, 2);

INSERT INTO fsc_part_specification (part_id, specification_id) VALUES
 (301, 2), (301, 6), (302, 2), (302, 6), (303, 2), (303, 7), (304, 2), (304, 6),
 (305, 2), (305, 7), (306, 2), (306, 7), (307, 2), (307, 6);

INSERT INTO specification_major (config_id, specification_label) VALUES
 (1, 'Max Working Pressure'), (1, 'Hex Size'), (1, 'Temperature Range'),
 (2, 'Max Working Pressure'), (2, 'Hex Size'), (3, 'Max Working Pressure'), (3, 'Hex Size'),
 (20, 'Cracking Pressure'), (21, 'Cracking Pressure'), (22, 'Cracking Pressure'), (23, 'Cracking Pressure'),
 (30, 'Max Working Pressure'), (31, 'Max Working Pressure'), (32, 'Max Working Pressure'), (33, 'Max Working Pressure');

-- "Other" parts: one row per title and size; the title starts with the shape name.
INSERT INTO component (id, title, config, end_code, part_number, dash, od_inches, od_mm, thread, thread_od) VALUES
 (401, 'Cap - Flare Swivel', 'CAPX', 'CP', '4 CAPX', '4', '1/4', '', '7/16-20', '7/16'),
 (402, 'Cap - Flare Swivel', 'CAPX', 'CP', '6 CAPX', '6', '3/8', '', '9/16-18', '9/16'),
 (403, 'Cap - Bite Swivel', 'CAPR', 'CP', '4 CAPR', '4', '1/4', '', '7/16-20', '7/16'),
 (404, 'Cap - Bite Swivel', 'CAPR', 'CP', '6 CAPR', '6', '3/8', '', '9/16-18', '9/16'),
 (405, 'Plug - Straight Thread', 'PLGF', 'PL', '4 PLGF', '4', '', '', '7/16-20', '7/16'),
 (406, 'Plug - Pipe Thread', 'PLGP', 'PL', '4 PLGP', '4', '', '', '1/4-18', '1/2'),
 (407, 'Plug - Straight Thread', 'PLGF', 'PL', '6 PLGF', '6', '', '', '9/16-18', '9/16'),
 (408, 'Plug - Pipe Thread', 'PLGP', 'PL', '6 PLGP', '6', '', '', '3/8-18', '5/8');
