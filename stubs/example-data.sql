-- User data for the server replacement in the README's example: dbspaces and their chunks, sessions, two databases.
INSERT INTO sysmaster.sysdbspaces VALUES (1, 'rootdbs'), (2, 'datadbs'), (3, 'logdbs');
INSERT INTO sysmaster.syschunks VALUES (1, 100000, 12000), (2, 250000, 190000), (2, 50000, 50000), (3, 30000, 1000);
INSERT INTO sysmaster.syssessions VALUES (11), (12), (13);
CREATE SCHEMA stores;
CREATE TABLE stores.customer (customer_num INT PRIMARY KEY, lname VARCHAR(30));
CREATE TABLE stores.orders (order_num INT PRIMARY KEY, customer_num INT);
CREATE SCHEMA sales;
CREATE TABLE sales.invoices (invoice_num INT PRIMARY KEY);
