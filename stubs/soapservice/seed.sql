-- The stand-in SOAP service's database (see src/main/java/soapservice/SoapService.java): the company's tables that
-- the app's queries name, for one web site ("acme") with two sites, and one site of another web site.
-- HQ (site number 101) has few location shifts; PLANT (202) has over 1000, so the app downloads it building by building.
-- Scheduled maintenance is dated in the current month (and one in the next), so a download on any day finds some.
CREATE SCHEMA dbo;
SET SCHEMA dbo;

CREATE TABLE tblSite (SiteID VARCHAR(20), WebSiteID VARCHAR(50), SiteNo VARCHAR(20));
INSERT INTO tblSite VALUES ('HQ', 'acme', '101'), ('PLANT', 'acme', '202'), ('DEPOT', 'other', '303');

CREATE TABLE tblUser (UserID VARCHAR(100), Password VARCHAR(50), Type VARCHAR(30), FirstName VARCHAR(50), LastName VARCHAR(50));
INSERT INTO tblUser VALUES
  ('acme.alice', 'secret', 'User', 'Alice', 'Adams'),
  ('acme.bob', 'builder', 'Supervisor', 'Bob', 'Brown'),
  ('acme.carol', 'admin1', 'Master Admin', 'Carol', 'Clark'),
  ('acme.vera', 'vendor1', 'Vendor', 'Vera', 'Vance'),
  ('other.dan', 'secret', 'User', 'Dan', 'Doe');

CREATE TABLE tblLabor (AutoKey INT, Name VARCHAR(50), EmpID VARCHAR(20), FacilityID VARCHAR(20), doesQC VARCHAR(5),
  Craft VARCHAR(30), GroupID VARCHAR(20), UserID VARCHAR(100), Password VARCHAR(50), WorkStartTime VARCHAR(10),
  WorkEndTime VARCHAR(10), RegularSchedule VARCHAR(20));
INSERT INTO tblLabor VALUES
  (1, 'Alice Adams', 'E100', 'HQ', 'Y', 'Cleaner', 'G1', 'acme.alice', 'secret', '07:00', '15:00', 'Mon-Fri'),
  (2, 'Bob Brown', 'E200', 'HQ', 'N', 'Mechanic', 'G2', 'acme.bob', 'builder', '08:00', '16:00', NULL),
  (3, 'Carol Clark', 'E300', 'PLANT', 'Y', 'Supervisor', 'G1', 'acme.carol', 'admin1', '06:00', '14:00', 'Mon-Sat');

CREATE TABLE tblFacility (ID VARCHAR(20), WebSite VARCHAR(50), Product VARCHAR(30), Description VARCHAR(100),
  BC_Facility VARCHAR(10), Type VARCHAR(30), Address1 VARCHAR(100), UDF2 VARCHAR(100));
INSERT INTO tblFacility VALUES
  ('HQ', 'acme', 'WorkTracking', 'Head office', '10', 'Office', '1 Main Street ', 'Springfield'),
  ('PLANT', 'acme', 'WorkTracking', 'Plant', '20', 'Industrial', '9 Mill Road ', NULL),
  ('DEPOT', 'other', 'WorkTracking', 'Depot', '30', 'Warehouse', '5 Dock Lane', NULL);

CREATE TABLE tblFacilityWO (facilityID VARCHAR(20), Rate_Text VARCHAR(100), Rate_Value VARCHAR(100), qcpassratio INT);
INSERT INTO tblFacilityWO VALUES ('HQ', 'Good,Fair,Poor', '3,2,1', 80), ('PLANT', 'Pass,Fail', '1,0', NULL), ('DEPOT', 'Pass,Fail', '1,0', 70);

CREATE TABLE tblFacilityLocDesc (FacilityID VARCHAR(20), Loc1Desc VARCHAR(20), Loc2Desc VARCHAR(20), Loc3Desc VARCHAR(20),
  Loc4Desc VARCHAR(20), Loc5Desc VARCHAR(20));
INSERT INTO tblFacilityLocDesc VALUES ('HQ', 'Campus', 'Tower', 'Level', 'Wing', 'Room');

-- buildings (the app's FloorID / Building)
CREATE TABLE tblFloor (ID VARCHAR(30), FacilityID VARCHAR(20), BC_Floor VARCHAR(10));
INSERT INTO tblFloor VALUES ('Tower A', 'HQ', '01'), ('Tower B', 'HQ', '02'),
  ('Hall 1', 'PLANT', '01'), ('Hall 2', 'PLANT', '02'), ('Hall 3', 'PLANT', '03');

-- locations: ID is the floor, SubLocation1 the zone, SubLocation2 the room
CREATE TABLE tblLocation (AutoKey INT PRIMARY KEY, ID VARCHAR(20), FacilityID VARCHAR(20), FloorID VARCHAR(30),
  SubLocation1 VARCHAR(30), SubLocation2 VARCHAR(30), Type VARCHAR(30), BC_Area VARCHAR(10), BC_Zone VARCHAR(10), BC_Room VARCHAR(10));
INSERT INTO tblLocation VALUES
  (1, '1', 'HQ', 'Tower A', 'North', 'Mech 101', 'Equipment', '1', '1', '01'),
  (2, '1', 'HQ', 'Tower A', 'North', 'Mech 102', 'Equipment', '1', '1', '02'),
  (3, '2', 'HQ', 'Tower B', 'South', 'Roof 201', 'Equipment', '2', '2', '01'),
  (4, '1', 'HQ', 'Tower A', 'East', 'Lobby', 'Cleaning', '1', '3', '01'),
  (5, '2', 'HQ', 'Tower A', 'East', 'Office 210', 'Cleaning', '2', '3', '10'),
  (11, '1', 'PLANT', 'Hall 1', 'Line 1', 'Press 1', 'Equipment', '1', '1', '01'),
  (12, '1', 'PLANT', 'Hall 1', 'Line 1', 'Press 2', 'Equipment', '1', '1', '02'),
  (13, '1', 'PLANT', 'Hall 2', 'Line 2', 'Oven 1', 'Equipment', '1', '2', '01'),
  (14, '2', 'PLANT', 'Hall 2', 'Line 2', 'Oven 2', 'Equipment', '2', '2', '02'),
  (15, '1', 'PLANT', 'Hall 3', 'Store', 'Compressor', 'Equipment', '1', '3', '01'),
  (16, '1', 'PLANT', 'Hall 1', 'Line 1', 'Washroom', 'Cleaning', '1', '1', '09'),
  (21, '1', 'DEPOT', 'Dock', 'Bay', 'Bay 1', 'Equipment', '1', '1', '01');

CREATE VIEW qryRoom AS SELECT AutoKey AS LocationKey, FacilityID, FloorID, ID AS AreaID, SubLocation1, SubLocation2
  FROM tblLocation WHERE Type LIKE '%Cleaning%';

CREATE TABLE tblLocationShift (AutoKey INT PRIMARY KEY, FacilityID VARCHAR(20), LocationKey INT, CleanableItemGroupID VARCHAR(20), Shift VARCHAR(10));
INSERT INTO tblLocationShift VALUES (1, 'HQ', 4, 'FLOOR', 'Day'), (2, 'HQ', 5, 'DESK', 'Day'), (3, 'HQ', 5, '', 'Night');
INSERT INTO tblLocationShift SELECT 1000 + X, 'PLANT', 16, CONCAT('G', MOD(X, 5)), 'Day' FROM SYSTEM_RANGE(1, 1200);

CREATE TABLE tblTask (ID INT PRIMARY KEY, FacilityID VARCHAR(20), LocationKey INT, Description VARCHAR(100), ShiftType VARCHAR(10), CleanableItemGroupID VARCHAR(20));
INSERT INTO tblTask VALUES
  (1, 'HQ', 1, 'Check belts', 'Day', 'MECH'),
  (11, 'PLANT', 11, 'Grease press', 'Day', 'PRESS'),
  (12, 'PLANT', 12, 'Clean press guard', 'Night', 'PRESS'),
  (13, 'PLANT', 13, 'Calibrate oven', 'Day', 'OVEN'),
  (14, 'PLANT', 15, 'Drain compressor', 'Day', 'AIR');

-- scheduled maintenance
CREATE TABLE tblPM (AutoKey INT PRIMARY KEY, FacilityID VARCHAR(20), ScheduledDate DATE, Description VARCHAR(100), Status VARCHAR(20));
CREATE TABLE tblPMEquip (AutoKey INT PRIMARY KEY, FacilityID VARCHAR(20), PMKey INT, EquipID VARCHAR(20), Status VARCHAR(20), PMGuideKey VARCHAR(20));
CREATE TABLE tblEquip (ID VARCHAR(20), FacilityID VARCHAR(20), AssetID VARCHAR(20), FloorID VARCHAR(30), AreaID VARCHAR(20),
  SubLocation1 VARCHAR(30), SubLocation2 VARCHAR(30));
CREATE TABLE tblAsset (FacilityID VARCHAR(20), AssetID VARCHAR(20), Barcode VARCHAR(30));
INSERT INTO tblPM VALUES
  (1, 'HQ', DATEADD(DAY, 4, CAST(DATE_TRUNC(MONTH, CURRENT_DATE) AS DATE)), 'Monthly filter change', NULL),
  (2, 'HQ', DATEADD(DAY, 9, CAST(DATE_TRUNC(MONTH, CURRENT_DATE) AS DATE)), 'Boiler check', 'Completed'),
  (3, 'HQ', DATEADD(DAY, 4, DATEADD(MONTH, 1, CAST(DATE_TRUNC(MONTH, CURRENT_DATE) AS DATE))), 'Next month', NULL),
  (4, 'HQ', DATEADD(DAY, 19, CAST(DATE_TRUNC(MONTH, CURRENT_DATE) AS DATE)), 'Belt check', NULL),
  (5, 'HQ', DATEADD(DAY, 14, CAST(DATE_TRUNC(MONTH, CURRENT_DATE) AS DATE)), 'Fan service', 'Open'),
  (6, 'PLANT', DATEADD(DAY, 2, CAST(DATE_TRUNC(MONTH, CURRENT_DATE) AS DATE)), 'Press service', NULL);
INSERT INTO tblPMEquip VALUES
  (501, 'HQ', 1, 'E1', NULL, 'PG1'),
  (502, 'HQ', 1, 'E2', 'Open', 'PG1'),
  (503, 'HQ', 2, 'E1', NULL, 'PG2'),
  (504, 'HQ', 4, 'E1', 'Completed', 'PG3'),
  (505, 'HQ', 5, 'E3', NULL, 'PG4'),
  (506, 'HQ', 3, 'E2', NULL, 'PG1'),
  (601, 'PLANT', 6, 'P1', NULL, 'PG5');
INSERT INTO tblEquip VALUES
  ('E1', 'HQ', 'AHU-1', 'Tower A', '1', 'North', 'Mech 101'),
  ('E2', 'HQ', 'PUMP-2', 'Tower A', '1', 'North', 'Mech 102'),
  ('E3', 'HQ', 'FAN-3', 'Tower B', '2', 'South', 'Roof 201'),
  ('P1', 'PLANT', 'PRESS-1', 'Hall 1', '1', 'Line 1', 'Press 1');
INSERT INTO tblAsset VALUES ('HQ', 'AHU-1', '1001101'), ('HQ', 'PUMP-2', '1001102'), ('HQ', 'FAN-3', '1002201'), ('PLANT', 'PRESS-1', '2001101');

-- what the app sends back
CREATE TABLE tblWorkTrackingAllData (WebSite VARCHAR(50), WorkType VARCHAR(10), FacilityID VARCHAR(20), Building VARCHAR(100),
  Floor VARCHAR(100), Zone VARCHAR(30), Room VARCHAR(50), ScheduledDate VARCHAR(20), StartTime VARCHAR(20), EndTime VARCHAR(20),
  TypeKey VARCHAR(20), Description VARCHAR(500), ImagePictureA VARCHAR(200), ImagePictureB VARCHAR(200), ImagePictureC VARCHAR(200),
  UserID VARCHAR(100));
CREATE TABLE tblWorkTracking_Duration (WebSite VARCHAR(50), FacilityID VARCHAR(20), UserID VARCHAR(100), UserName VARCHAR(100));
CREATE TABLE tblImage (FileName VARCHAR(300), WebSite VARCHAR(50), FacilityID VARCHAR(20), WorkType VARCHAR(10), ImageData VARBINARY);
