-- The nomenclature database, parkerNomen.db.png, which composes part numbers.
CREATE TABLE tfdEndType (
  ID                INTEGER PRIMARY KEY,
  NomenCode         TEXT    NOT NULL,
  Description       TEXT    NOT NULL,
  MSName            TEXT    NOT NULL,
  CalloutOrder      INTEGER NOT NULL,
  ProeMetricUnit    INTEGER NOT NULL DEFAULT 0,
  NomenTubePipePair INTEGER NOT NULL DEFAULT 0,
  CanHaveOring      INTEGER NOT NULL DEFAULT 0,
  CanBeStdNomen     INTEGER NOT NULL DEFAULT 0,
  InternalThread    INTEGER NOT NULL DEFAULT 0,
  AsmOperation      TEXT,
  AsmComponent      TEXT
);
CREATE TABLE tfdNomenShapeCode (
  ShapeId     INTEGER NOT NULL,
  Code        TEXT    NOT NULL,
  Description TEXT,
  HexUnit     INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE tfdNomenLookup (
  NonStdWOOring TEXT,
  StdWOOring    TEXT,
  StdWOring     TEXT,
  StdTemplate   TEXT,
  CorrectStd    TEXT
);
CREATE TABLE tfdDashToFraction (
  DashSize       INTEGER,
  FractionSize   TEXT,
  SaeThreadSize  TEXT,
  PairedPipeSize INTEGER
);
CREATE TABLE tfdEOPair (
  TUBEOD TEXT,
  SIN    TEXT,
  LIN    TEXT,
  LLIN   TEXT
);
CREATE TABLE tfdEOExceptions (
  generatedNumber TEXT,
  correctedNumber TEXT NOT NULL
);
