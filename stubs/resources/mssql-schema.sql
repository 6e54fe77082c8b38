-- Stand-in for the shop's SQL Server schema: the ERP tables that MainActivity's SQL names, in a
-- dbo schema that is also the default one. Run by SqlServerStandIn on every connection; no rows.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;
CREATE TABLE IF NOT EXISTS Stc_Items (ItemID INT PRIMARY KEY, ArbName NVARCHAR(200));
CREATE TABLE IF NOT EXISTS Sales_PurchaseInvoiceDetails (InvoiceID INT, ItemID INT, BarCode NVARCHAR(50), ExpiryDate INT);
CREATE TABLE IF NOT EXISTS Stc_MobileStocktaking (BarCode NVARCHAR(50), Qty FLOAT, DeviceId INT);
