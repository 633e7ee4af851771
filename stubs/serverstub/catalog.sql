-- Replacement of the database server: the sysmaster tables and the admin API that the module reads and calls.
CREATE SCHEMA sysmaster;
CREATE TABLE sysmaster.sysdbspaces (dbsnum INT PRIMARY KEY, name VARCHAR(128) NOT NULL UNIQUE);
-- chunk sizes and free space in pages
CREATE TABLE sysmaster.syschunks (dbsnum INT NOT NULL, chksize INT NOT NULL, nfree INT NOT NULL);
CREATE TABLE sysmaster.syssessions (sid INT PRIMARY KEY);
CREATE TABLE sysmaster.sysshmvals (sh_pagesize INT NOT NULL);
INSERT INTO sysmaster.sysshmvals VALUES (2048);
CREATE SCHEMA sysadmin;
CREATE ALIAS sysadmin.task FOR "serverstub.AdminTask.task";
