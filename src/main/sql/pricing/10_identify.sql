-- Standard parts of the identification data: Email Specs links these to their specification.
INSERT INTO standard_part_list (name) VALUES
 ('6-4 CL-S'), ('6-4 CL-SS'), ('4 CL-S'), ('6 CC-S'), ('KV-4Q1-4Q3-S'), ('KV-4Q1-4Q3-SS'), ('4 CAPX-S'),
 ('FCA-4Q1-4Q3-S'), ('FCA-4Q1-4Q3-SS'), ('FIA-4Q1-4Q3-S'), ('FIA-4Q1-4Q3-SS'),
 ('BJA-4Q4-4Q3-S'), ('BJA-4Q4-4Q3-SS'), ('SOA-4Q4-4Q3-S'), ('SOA-4Q4-4Q3-SS');
