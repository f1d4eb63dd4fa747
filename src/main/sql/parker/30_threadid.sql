-- Thread ID tool: more thread sizes for the end types of 10_identify.sql, so that each end type
-- offers several pitches (step 2) and several sizes at one pitch (step 3).
-- Tapered: P and G (pipe thread, "OD-pitch"); parallel: F and L (straight thread), C and X (flare tube).
INSERT INTO endtype_size (id, endtype_code, dash, od_inches, od_mm, thread, thread_od, division) VALUES
 (700, 'P', '2', '', '', '1/8-27', '13/32', 'TFD'),
 (701, 'P', '8', '', '', '1/2-14', '27/32', 'TFD'),
 (702, 'P', '12', '', '', '3/4-14', '1 1/16', 'TFD'),
 (703, 'G', '2', '', '', '1/8-27', '13/32', 'TFD'),
 (704, 'G', '8', '', '', '1/2-14', '27/32', 'TFD'),
 (705, 'G', '12', '', '', '3/4-14', '1 1/16', 'TFD'),
 (706, 'F', '3', '', '', '3/8-24', '3/8', 'TFD'),
 (707, 'F', '5', '', '', '1/2-20', '1/2', 'TFD'),
 (708, 'F', '8', '', '', '3/4-16', '3/4', 'TFD'),
 (709, 'L', '3', '', '', '3/8-24', '3/8', 'TFD'),
 (710, 'L', '5', '', '', '1/2-20', '1/2', 'TFD'),
 (711, 'L', '8', '', '', '3/4-16', '3/4', 'TFD'),
 (712, 'C', '3', '3/16', '', '3/8-24', '3/8', 'TFD'),
 (713, 'C', '5', '5/16', '', '1/2-20', '1/2', 'TFD'),
 (714, 'C', '8', '1/2', '', '3/4-16', '3/4', 'TFD'),
 (715, 'X', '3', '3/16', '', '3/8-24', '3/8', 'TFD'),
 (716, 'X', '5', '5/16', '', '1/2-20', '1/2', 'TFD'),
 (717, 'X', '8', '1/2', '', '3/4-16', '3/4', 'TFD');
