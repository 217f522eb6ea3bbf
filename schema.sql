-- The tables that the plug-in reads and writes, in the database that CoreMysql.init() names.
CREATE TABLE IF NOT EXISTS auth (
	muid VARCHAR(24) NOT NULL PRIMARY KEY,
	name VARCHAR(16) NOT NULL,
	original TINYINT(1) NOT NULL DEFAULT 0,
	uniqueId VARCHAR(36) NULL,
	-- SHA-512 in hexadecimal, NULL until the player registers
	password CHAR(128) NULL
);

CREATE TABLE IF NOT EXISTS accounts (
	muid VARCHAR(24) NOT NULL PRIMARY KEY,
	coins INT NOT NULL DEFAULT 0,
	`rank` INT NOT NULL DEFAULT 0,
	tag INT NOT NULL DEFAULT 0,
	ip VARCHAR(45) NULL,
	primeiroLogin DATETIME NULL,
	ultimoLogin DATETIME NULL
);
