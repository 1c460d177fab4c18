/*
 * Stand-in for the company's SOAP service (an ASP.NET .asmx service, namespace http://tempuri.org/, SOAP 1.1),
 * which cannot be had here (see README). It does the real work on its own H2 database (SQL Server mode), seeded
 * from stubs/soapservice/seed.sql, with only the methods the app calls. It listens on 127.0.0.1:80 (HTTP) and
 * 127.0.0.1:443 (HTTPS, with a certificate for test.worktracker.example); stubs/soapservice/hosts points the app's
 * host names there. Its database is open to the tests on 127.0.0.1:9123 (jdbc:h2:tcp://127.0.0.1:9123/mem:WebFAMS).
 *
 * java soapservice.SoapService serve   runs it in the foreground (run from the project folder)
 * java soapservice.SoapService start   runs it in the background until the calling process (Maven) ends
 */
package soapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.h2.tools.Server;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapService {
    static final String DIR = "target/soapservice";
    static final String PASSWORD = "changeit";
    static final String DB_URL = "jdbc:h2:mem:WebFAMS;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
    static final String LOCATION_QUERY = " SELECT A.FacilityID, A.FloorID AS Building, A.ID AS Floor, A.SubLocation1 AS Zone,"
            + " A.SubLocation2 AS Room, C.BC_Facility + B.BC_Floor + A.BC_Area + A.BC_Zone + A.BC_Room AS Barcode,"
            + " '' AS CItemGroupID FROM tblLocation A INNER JOIN tblFacility C ON A.FacilityID = C.ID"
            + " INNER JOIN tblFloor B ON A.FloorID = B.ID AND A.FacilityID = B.FacilityID"
            + " WHERE A.FacilityID = ? AND A.Type LIKE '%Equipment%' ";
    static final String TASK_QUERY = " SELECT T.ID, T.Description, T.ShiftType, T.CleanableItemGroupID AS cItemGroupID,"
            + " C.BC_Facility + F.BC_Floor + B.BC_Area + B.BC_Zone + B.BC_Room AS Barcode FROM tblTask T"
            + " INNER JOIN tblLocation B ON T.LocationKey = B.AutoKey INNER JOIN tblFacility C ON B.FacilityID = C.ID"
            + " INNER JOIN tblFloor F ON B.FloorID = F.ID AND B.FacilityID = F.FacilityID WHERE B.FacilityID = ? ";

    private final Connection db;

    SoapService(Connection db) {
        this.db = db;
    }

    public static void main(String[] args) throws Exception {
        String mode = args.length > 0 ? args[0] : "serve";
        if (mode.equals("start")) {
            start();
        } else {
            serve(args.length > 2 && args[1].equals("--watch") ? Long.parseLong(args[2]) : -1);
        }
    }

    /** Starts "serve" as its own process, watching this process's parent, and waits until it answers. */
    static void start() throws Exception {
        if (answers(80)) {
            System.out.println("stand-in service: already running");
            return;
        }
        Files.createDirectories(Path.of(DIR));
        File log = new File(DIR, "service.log");
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        long parent = ProcessHandle.current().parent().map(ProcessHandle::pid).orElse(-1L);
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), SoapService.class.getName(),
                "serve", "--watch", String.valueOf(parent))
                .redirectInput(new File("/dev/null")).redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 600 && child.isAlive(); i++) {
            if (answers(80) && answers(443)) {
                System.out.println("stand-in service: started, pid " + child.pid() + ", log " + log);
                return;
            }
            Thread.sleep(100);
        }
        System.out.println(Files.readString(log.toPath()));
        throw new IllegalStateException("stand-in service did not start");
    }

    static boolean answers(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void serve(long watchedPid) throws Exception {
        System.setProperty("h2.bindAddress", "127.0.0.1");
        Connection db = DriverManager.getConnection(DB_URL);
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/soapservice/seed.sql'");
        Server.createTcpServer("-tcpPort", "9123").start();
        SoapService service = new SoapService(db);
        ExecutorService one = Executors.newSingleThreadExecutor();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] { http, https }) {
            server.createContext("/", service::handle);
            server.setExecutor(one);
            server.start();
        }
        System.out.println("stand-in service: listening on 127.0.0.1:80 and 127.0.0.1:443");
        if (watchedPid > 0) {
            while (ProcessHandle.of(watchedPid).map(ProcessHandle::isAlive).orElse(false)) {
                Thread.sleep(1000);
            }
            System.exit(0);
        }
    }

    /** The key for test.worktracker.example (made with keytool once) and a trust store the tests are given. */
    static SSLContext sslContext() throws Exception {
        File keys = new File(DIR, "server.p12");
        if (!keys.exists()) {
            Files.createDirectories(Path.of(DIR));
            keytool("-genkeypair", "-alias", "service", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=test.worktracker.example", "-ext", "SAN=dns:test.worktracker.example",
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD);
            keytool("-exportcert", "-alias", "service", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                    "-file", DIR + "/service.cer");
            new File(DIR, "truststore.p12").delete();
            keytool("-importcert", "-noprompt", "-alias", "service", "-file", DIR + "/service.cer",
                    "-storetype", "PKCS12", "-keystore", DIR + "/truststore.p12", "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            // Only a POST to /service1.asmx is served, and any other request gets a 404 SOAP
            // fault, whereas an ASP.NET .asmx service also answers GET with an HTML help page.
            if (!exchange.getRequestURI().getPath().equalsIgnoreCase("/service1.asmx")
                    || !exchange.getRequestMethod().equals("POST")) {
                status = 404;
                body = fault("soap:Client", "no such service: " + exchange.getRequestURI());
            } else {
                body = answer(exchange.getRequestBody().readAllBytes());
            }
        } catch (Exception e) {
            // The faultstring is the bare exception message, whereas ASP.NET starts it with
            // "Server was unable to process request. --->".
            status = 500;
            body = fault("soap:Server", String.valueOf(e.getMessage()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element call = firstElement(body);
        Map<String, String> p = new HashMap<>();
        for (Element e = firstElement(call); e != null; e = nextElement(e)) {
            p.put(e.getLocalName(), e.getTextContent());
        }
        // The stub picks the method by the body element's local name and ignores the SOAPAction
        // header, which an .asmx service routes on by default.
        String method = call.getLocalName();
        String result;
        switch (method) {
            case "verifyUserActivation":
                result = single(" SELECT S.SiteID FROM tblSite S WHERE S.WebSiteID = ? AND (S.SiteID = ? OR S.SiteNo = ?)"
                        + " AND EXISTS (SELECT 1 FROM tblUser U WHERE U.UserID = ? AND U.Password = ?) ",
                        p.get("webSite"), p.get("facilityNo"), p.get("facilityNo"),
                        p.get("webSite") + "." + p.get("userid"), p.get("password"));
                break;
            case "GetSiteCode":
                result = single(" SELECT SiteNo FROM tblSite WHERE WebSiteID = ? AND SiteID = ? ",
                        p.get("webSite"), p.get("facilityNo"));
                break;
            case "downLoad":
                result = downLoad(p.get("webSite"), p.get("FacilityID"), p.get("tableName"));
                break;
            case "downLoadLocation":
                result = downLoadLocation(p.get("FacilityID"), p.get("tableName"), p.get("whereClause"));
                break;
            case "SmartPhone":
                result = smartPhone(p.get("webSite"), p.get("facilityID"), p.get("tableName"));
                break;
            case "SendImagesbyType":
                update(" INSERT INTO tblImage (FileName, WebSite, FacilityID, WorkType, ImageData) VALUES (?, ?, ?, ?, ?) ",
                        p.get("fileName"), p.get("webSite"), p.get("facilityID"), p.get("worktype"),
                        Base64.getMimeDecoder().decode(p.get("imageData")));
                result = "Saved";
                break;
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    /** One value, or "0", which the app reads as refused / not found. */
    String single(String sql, Object... args) throws SQLException {
        try (ResultSet rs = query(sql, args)) {
            String value = rs.next() ? rs.getString(1) : null;
            return value == null ? "0" : escape(value);
        }
    }

    String downLoad(String webSite, String facilityId, String table) throws SQLException {
        if ("tblSite".equals(table)) {
            return dataSet(table, query(" SELECT SiteID, WebSiteID, SiteNo FROM tblSite WHERE WebSiteID = ? ORDER BY SiteID ", webSite));
        }
        if ("tblLabor".equals(table)) {
            return dataSet(table, query(" SELECT AutoKey, Name, EmpID, FacilityID, doesQC, Craft, GroupID, UserID, Password,"
                    + " WorkStartTime, WorkEndTime, RegularSchedule FROM tblLabor WHERE FacilityID = ? ORDER BY AutoKey ", facilityId));
        }
        throw new IllegalArgumentException("downLoad has no table " + table);
    }

    /** QryCommand runs the client's query (SQL Server dialect); tblLocation and tblTask append its fragment to their own. */
    String downLoadLocation(String facilityId, String table, String where) throws SQLException {
        if ("QryCommand".equals(table)) {
            // Only CONVERT(nvarchar(10), x, 101) and 'MM/dd/yyyy' literals are rewritten for H2,
            // and any other SQL Server syntax in the client's query runs only if H2's MSSQLServer
            // mode accepts it.
            String sql = where.replaceAll("(?i)CONVERT\\s*\\(\\s*nvarchar\\s*\\(\\s*10\\s*\\)\\s*,\\s*([\\w.\\[\\]]+)\\s*,\\s*101\\s*\\)",
                    "FORMATDATETIME($1, 'MM/dd/yyyy')").replaceAll("'(\\d{2})/(\\d{2})/(\\d{4})'", "'$3-$1-$2'");
            return dataSet(table, query(sql));
        }
        if ("tblLocation".equals(table)) {
            return dataSet(table, query(LOCATION_QUERY + where + " ORDER BY A.FloorID, A.ID, A.SubLocation1, A.SubLocation2 ", facilityId));
        }
        if ("tblTask".equals(table)) {
            return dataSet(table, query(TASK_QUERY + where + " ORDER BY T.ID ", facilityId));
        }
        throw new IllegalArgumentException("downLoadLocation has no table " + table);
    }

    /** Stores one ';'-joined row of the named table. */
    String smartPhone(String webSite, String table, String row) throws SQLException {
        String[] f = row.split(";", -1);
        if ("tblWorkTrackingAllData".equals(table) && f.length == 15) {
            update(" INSERT INTO tblWorkTrackingAllData (WebSite, WorkType, FacilityID, Building, Floor, Zone, Room,"
                    + " ScheduledDate, StartTime, EndTime, TypeKey, Description, ImagePictureA, ImagePictureB, ImagePictureC,"
                    + " UserID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ",
                    webSite, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14]);
        } else if ("tblWorkTracking_Duration".equals(table) && f.length == 3) {
            update(" INSERT INTO tblWorkTracking_Duration (WebSite, FacilityID, UserID, UserName) VALUES (?, ?, ?, ?) ",
                    webSite, f[0], f[1], f[2]);
        } else {
            throw new IllegalArgumentException("SmartPhone cannot store " + f.length + " fields in " + table);
        }
        return "Saved";
    }

    ResultSet query(String sql, Object... args) throws SQLException {
        PreparedStatement statement = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    void update(String sql, Object... args) throws SQLException {
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            statement.executeUpdate();
        }
    }

    /** A .NET DataSet: every column of every row in order, an empty element for an empty or null value. */
    static String dataSet(String rowName, ResultSet rs) throws SQLException {
        // No xs:schema element comes before the diffgram here, whereas a DataSet returned by an
        // .asmx service carries its schema inline.
        StringBuilder xml = new StringBuilder("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
                + " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
        int columns = rs.getMetaData().getColumnCount();
        for (int row = 0; rs.next(); row++) {
            xml.append('<').append(rowName).append(" diffgr:id=\"").append(rowName).append(row + 1)
               .append("\" msdata:rowOrder=\"").append(row).append("\">");
            for (int i = 1; i <= columns; i++) {
                String name = rs.getMetaData().getColumnLabel(i).replaceAll("[^A-Za-z0-9_]", "_");
                String value = rs.getString(i);
                xml.append('<').append(name);
                // A null column is written as an empty element, whereas a .NET DataSet leaves the
                // element out for a null value.
                xml.append(value == null || value.isEmpty() ? "/>" : ">" + escape(value) + "</" + name + ">");
            }
            xml.append("</").append(rowName).append('>');
        }
        rs.close();
        return xml.append("</NewDataSet></diffgr:diffgram>").toString();
    }

    static String fault(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    static Element nextElement(Node node) {
        node = node.getNextSibling();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
