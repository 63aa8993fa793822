-- Stand-in for the STARFACE host's database: the tables and columns the parts use.
CREATE TABLE IF NOT EXISTS phoneconfig (id integer PRIMARY KEY, host varchar(255));
CREATE TABLE IF NOT EXISTS sipaccount (username varchar(255) PRIMARY KEY, phoneconfigid integer);
CREATE TABLE IF NOT EXISTS iptablesrule (id serial PRIMARY KEY, iptableschainid integer, startportnumber integer,
	endportnumber integer, target varchar(32), clientip varchar(64), protocoltype varchar(8));
