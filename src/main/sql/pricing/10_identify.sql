-- Standard parts of the identification data: Email Specs links these to their specification.
INSERT INTO standard_part_list (name) VALUES
 ('6-4 CL-S'), ('6-4 CL-SS'), ('4 CL-S'), ('6 CC-S'), ('KV-4Q1-4Q3-ST'), ('KV-4Q1-4Q3-SS'), ('4 CAPX-S');
