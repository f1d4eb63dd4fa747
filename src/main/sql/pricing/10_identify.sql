-- Standard parts of the identification data: Email Specs links these to their specification.
INSERT INTO standard_part_list (name) VALUES
 ('6-4 CL-S'), ('6-4 CL-SS'), ('4 CL-S'), ('6 CC-S'), ('KV-4Q1-4Q3-ST'), ('KV-4Q1-4Q3-SS'), ('4 CAPX-S'),
 ('FCA-4Q1-4Q3-ST'), ('FCA-4Q1-4Q3-SS'), ('FIA-4Q1-4Q3-ST'), ('FIA-4Q1-4Q3-SS'),
 ('BJA-4Q4-4Q3-ST'), ('BJA-4Q4-4Q3-SS'), ('SOA-4Q4-4Q3-ST'), ('SOA-4Q4-4Q3-SS');
