-- End types, shape codes and look-ups that compose the part numbers of the identification data.
-- Row ID 0 is the placeholder that every list query skips.
INSERT INTO tfdEndType (ID, NomenCode, Description, MSName, CalloutOrder, ProeMetricUnit, NomenTubePipePair, CanHaveOring, CanBeStdNomen, InternalThread, AsmOperation, AsmComponent) VALUES
 (0, '--', 'placeholder', '', 0, 0, 0, 0, 0, 0, NULL, NULL),
 (1, 'C', 'Male flare tube', 'MS-101', 1, 0, 0, 0, 1, 0, 'Machine,Thread', 'Nut,Sleeve'),
 (2, 'K', 'Male bite tube', 'MS-102', 1, 0, 0, 0, 1, 0, 'Machine,Thread', 'Nut,Ring'),
 (3, 'F', 'Male straight thread', 'MS-103', 2, 0, 0, 0, 1, 0, NULL, NULL),
 (4, 'P', 'Male pipe thread', 'MS-104', 2, 0, 1, 0, 1, 0, NULL, NULL),
 (5, 'X', 'Female swivel flare', 'MS-105', 1, 0, 0, 0, 1, 1, NULL, 'Nut'),
 (6, 'R', 'Female swivel bite', 'MS-106', 1, 0, 0, 0, 1, 1, NULL, 'Nut'),
 (7, 'L', 'Female straight thread', 'MS-107', 2, 0, 0, 0, 1, 1, NULL, NULL),
 (8, 'G', 'Female pipe thread', 'MS-108', 2, 0, 1, 0, 1, 1, NULL, NULL);

-- ShapeId is the nomenclature shape: 1 straight, 4 elbow 90. The base code comes first.
INSERT INTO tfdNomenShapeCode (ShapeId, Code, Description, HexUnit) VALUES
 (1, 'H', 'Straight', 0), (1, 'HM', 'Straight metric hex', 1), (1, 'H4', 'Straight long', 1), (1, 'H4M', 'Straight long metric hex', 1),
 (4, 'V', 'Elbow 90', 0), (4, 'VM', 'Elbow 90 metric hex', 1), (4, 'V4', 'Elbow 90 long', 1), (4, 'V4M', 'Elbow 90 long metric hex', 1);

INSERT INTO tfdNomenLookup (NonStdWOOring, StdWOOring, StdWOring, StdTemplate, CorrectStd) VALUES
 ('CHL', 'CL', 'CLO', NULL, ''),
 ('CHC', 'CC', 'CCO', NULL, ''),
 ('CVL', 'CLE', 'CLEO', NULL, '');

INSERT INTO tfdDashToFraction (DashSize, FractionSize, SaeThreadSize, PairedPipeSize) VALUES
 (4, '1/4', '7/16-20', 2), (6, '3/8', '9/16-18', 4), (8, '1/2', '3/4-16', 6);
