-- The catalogue, parker.db.png: the tables and columns that the app reads.
CREATE TABLE product_type (
  id    INTEGER PRIMARY KEY,
  name  TEXT NOT NULL,
  image TEXT
);
CREATE TABLE shape (
  id              INTEGER PRIMARY KEY,
  product_type_id INTEGER NOT NULL REFERENCES product_type(id),
  name            TEXT NOT NULL,
  image           TEXT NOT NULL
);
CREATE TABLE gender (
  gender_id    INTEGER PRIMARY KEY,
  name         TEXT NOT NULL,
  abbreviation TEXT,
  division     TEXT,
  image        TEXT
);
CREATE TABLE subgender (
  subgender_id INTEGER PRIMARY KEY,
  gender_id    INTEGER NOT NULL REFERENCES gender(gender_id),
  name         TEXT NOT NULL,
  image        TEXT
);
CREATE TABLE endtype (
  id                 INTEGER PRIMARY KEY,
  code               TEXT NOT NULL,
  name               TEXT NOT NULL,
  gender             TEXT,
  gender_id          INTEGER NOT NULL REFERENCES gender(gender_id),
  category           INTEGER REFERENCES subgender(subgender_id),
  division           TEXT NOT NULL,
  image              TEXT NOT NULL DEFAULT '',
  priority           INTEGER NOT NULL DEFAULT 0,
  material_exclusion TEXT,
  pipe               INTEGER NOT NULL DEFAULT 0,
  tapered            INTEGER NOT NULL DEFAULT 0,
  tube               INTEGER NOT NULL DEFAULT 0,
  updated_ts         TEXT
);
CREATE TABLE endtype_size (
  id           INTEGER PRIMARY KEY,
  endtype_code TEXT NOT NULL,
  dash         TEXT NOT NULL DEFAULT '',
  od_inches    TEXT NOT NULL DEFAULT '',
  od_mm        TEXT NOT NULL DEFAULT '',
  thread       TEXT NOT NULL DEFAULT '',
  thread_od    TEXT NOT NULL DEFAULT '',
  division     TEXT NOT NULL
);
CREATE TABLE config (
  id           INTEGER PRIMARY KEY,
  shape_id     INTEGER NOT NULL REFERENCES shape(id),
  nomenclature TEXT NOT NULL,
  division     TEXT NOT NULL,
  image        TEXT NOT NULL DEFAULT '',
  image_2      TEXT NOT NULL DEFAULT '',
  image_no     TEXT NOT NULL DEFAULT '',
  material     TEXT NOT NULL DEFAULT '',
  sae          TEXT,
  updated_ts   TEXT
);
CREATE TABLE config_endtype (
  config_id  INTEGER NOT NULL REFERENCES config(id),
  endtype_id INTEGER NOT NULL REFERENCES endtype(id),
  end_number INTEGER NOT NULL
);
CREATE TABLE part (
  id        INTEGER PRIMARY KEY,
  config_id INTEGER NOT NULL REFERENCES config(id),
  name      TEXT NOT NULL
);
CREATE TABLE material_part (
  part_id                    INTEGER NOT NULL REFERENCES part(id),
  material_part_nomenclature TEXT NOT NULL,
  config                     TEXT NOT NULL,
  material_code              TEXT NOT NULL
);
CREATE TABLE fsc_part (
  id         INTEGER PRIMARY KEY,
  name       TEXT NOT NULL,
  config_id  INTEGER NOT NULL REFERENCES config(id),
  end_1_size INTEGER REFERENCES endtype_size(id),
  end_2_size INTEGER REFERENCES endtype_size(id),
  end_3_size INTEGER REFERENCES endtype_size(id),
  end_4_size INTEGER REFERENCES endtype_size(id)
);
CREATE TABLE division_id (
  part_number TEXT NOT NULL,
  cad_file_id TEXT NOT NULL,
  division_id TEXT NOT NULL
);
CREATE TABLE specification (
  id    INTEGER PRIMARY KEY,
  label TEXT NOT NULL,
  value TEXT
);
CREATE TABLE part_specification (
  part_id          INTEGER NOT NULL REFERENCES part(id),
  specification_id INTEGER NOT NULL REFERENCES specification(id)
);
CREATE TABLE fsc_part_specification (
  part_id          INTEGER NOT NULL REFERENCES fsc_part(id),
  specification_id INTEGER NOT NULL REFERENCES specification(id)
);
CREATE TABLE specification_major (
  config_id           INTEGER NOT NULL REFERENCES config(id),
  specification_label TEXT NOT NULL
);
CREATE TABLE component (
  id          INTEGER PRIMARY KEY,
  title       TEXT NOT NULL,
  config      TEXT NOT NULL,
  end_code    TEXT,
  part_number TEXT,
  dash        TEXT NOT NULL DEFAULT '',
  od_inches   TEXT NOT NULL DEFAULT '',
  od_mm       TEXT NOT NULL DEFAULT '',
  thread      TEXT NOT NULL DEFAULT '',
  thread_od   TEXT NOT NULL DEFAULT ''
);
CREATE TABLE competitor (
  competitor_part TEXT NOT NULL,
  competitor_name TEXT NOT NULL,
  parker_part     TEXT NOT NULL
);
