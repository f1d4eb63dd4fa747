-- The pricing database, parkerPricing.db.png. The finder build reads only the list of standard parts.
CREATE TABLE standard_part_list (
  name TEXT NOT NULL
);
