/*
 * Stand-in for the operator's XML web service, which can't be had here. Plain JDK HTTP server on
 * 127.0.0.1 that keeps the service's state and answers in the shapes FMFUConfig reads:
 *   /i_cps/ipass        the 22 functions, chosen by functionid
 *   /i_cps/ifun         DipOperatorId: is MSISDN one of the operator's numbers
 *   /iphone_chk_msisdn  the device's own number when it is on the mobile network, "" on Wi-Fi
 *   /fmfu_adv/...       disclaimer.xml, adv_result.xml and the files they name
 * Seeded from numbers.txt, adverts.txt and disclaimer.txt beside this file. Invitations are
 * recorded, no SMS is sent. Refusing a location: code -1; the message names the refusal only when
 * the person hides the location ("does not want to disclosure"), it is empty otherwise.
 * Run on its own: java -cp target/classes operator.OperatorService [port] [device number]
 */
package operator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class OperatorService {

	/** One of the operator's numbers and what the service keeps for its user. */
	static class Line {
		String partyId, networkType, address, position;
		boolean registered, monthPackage, hides;
		final List<Entry> contacts = new ArrayList<Entry>();
		final List<Entry> allows = new ArrayList<Entry>();
	}

	/** A row of a contact list (with schedule times) or of an allow list (with a status). */
	static class Entry {
		String seq, name, number, status = "1";
		List<String> times = new ArrayList<String>();
	}

	private final HttpServer server;
	private final String base;
	private final Map<String, Line> lines = new LinkedHashMap<String, Line>();
	private final Map<String, String> references = new HashMap<String, String>();
	private final List<String[]> adverts;
	private final List<String[]> disclaimers;
	private final List<String> invitations = new ArrayList<String>();
	private int nextSeq = 1;
	private int nextReference = 5001;
	private volatile String deviceNumber = "";

	public static void main(String[] args) throws IOException {
		OperatorService service = new OperatorService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length > 1) {
			service.setDeviceNumber(args[1]);
		}
		System.out.println("operator stand-in on " + service.base);
	}

	/** Starts listening on 127.0.0.1; port 0 takes a free one. */
	public OperatorService(int port) throws IOException {
		for (String[] f : read("numbers.txt")) {
			Line line = new Line();
			line.partyId = f[1];
			line.networkType = f[2];
			line.address = f[3];
			line.position = f[4];
			line.registered = f[5].equals("yes");
			lines.put(f[0], line);
		}
		adverts = read("adverts.txt");
		disclaimers = read("disclaimer.txt");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body = path.startsWith("/fmfu_adv/") && !path.endsWith(".xml")
						? file(path.substring("/fmfu_adv/".length()))
						: answer(path, exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				if (body != null) {
					out.write(body);
				}
				out.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The number the mobile network reports for the device, without 852; "" when on Wi-Fi. */
	public void setDeviceNumber(String number) {
		deviceNumber = number;
	}

	/** The invitations sent so far, each as "from>to". */
	public synchronized List<String> getInvitations() {
		return new ArrayList<String>(invitations);
	}

	/** The reply to one GET: path and the query as it came, still percent-encoded. */
	public synchronized String answer(String path, String rawQuery) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		if (path.equals("/iphone_chk_msisdn")) {
			return deviceNumber;
		}
		if (path.equals("/i_cps/ifun")) {
			String number = local(p.get("MSISDN"));
			return "<response><result code=\"1000\" message=\"" + (lines.containsKey(number) ? "3" : "Not 3")
					+ "\" msisdn=\"" + esc(number) + "\"/></response>";
		}
		if (path.equals("/fmfu_adv/disclaimer.xml")) {
			StringBuilder xml = new StringBuilder("<disclaimer httpURL=\"" + base + "/fmfu_adv/disclaimer.html\" count=\""
					+ disclaimers.size() + "\">");
			for (String[] d : disclaimers) {
				xml.append("<content msgEN=\"" + esc(d[0]) + "\" msgTC=\"" + esc(d[1]) + "\" rank=\"" + d[2] + "\"/>");
			}
			return xml.append("</disclaimer>").toString();
		}
		if (path.equals("/fmfu_adv/adv_result.xml")) {
			StringBuilder xml = new StringBuilder("<advertiesment httpURL=\"" + base + "/fmfu_adv/\" count=\""
					+ adverts.size() + "\">");
			for (String[] a : adverts) {
				xml.append("<content fileNameTC=\"" + a[0] + "\" urlTC=\"" + base + a[1] + "\" fileNameEN=\"" + a[2]
						+ "\" urlEN=\"" + base + a[3] + "\" widthTC=\"" + a[4] + "\" widthEN=\"" + a[5]
						+ "\" heightTC=\"" + a[6] + "\" heightEN=\"" + a[7] + "\" showDate=\"" + a[8]
						+ "\" rank=\"" + a[9] + "\"/>");
			}
			return xml.append("</advertiesment>").toString();
		}
		return "<response>" + ipass(p) + "</response>";
	}

	private String ipass(Map<String, String> p) {
		String fn = String.valueOf(p.get("functionid"));
		String msisdn = local(p.get("msisdn"));
		Line me = lines.get(msisdn);
		if (me == null) {
			return result("1012", "User does not exist", p)
					+ (fn.equals("loginFmfuUser") ? "<fmfuUser msisdn=\"" + esc(msisdn) + "\" partyid=\"-1\" networktype=\"\"/>" : "");
		}
		String target = local(p.get("contactNum"));
		if (fn.equals("loginFmfuUser")) {
			return result("1000", "Login success", p) + "<fmfuUser msisdn=\"852" + msisdn + "\" partyid=\"" + me.partyId
					+ "\" networktype=\"" + me.networkType + "\"/>";
		} else if (fn.equals("checkUserSubscriptionFMFU")) {
			return result("1000", me.registered ? "User has subscribed FMFU Service" : "User has not subscribed FMFU Service", p);
		} else if (fn.equals("subscribeFmfuService")) {
			me.registered = true;
			return result("1013", "User exists", p);
		} else if (fn.equals("checkUserSubscriptionFMFUPkg")) {
			return result("1000", me.monthPackage ? "User has subscribed FMFU Package Service"
					: "User has not subscribed FMFU Package Service", p);
		} else if (fn.equals("subscribeFmfuServicePkg")) {
			me.monthPackage = true;
			return result("1000", "User has subscribed FMFU Package Service", p);
		} else if (fn.equals("queryContactList") || fn.equals("querySchedule") || fn.equals("queryAllowList")) {
			boolean allow = fn.equals("queryAllowList");
			List<Entry> list = allow ? me.allows : me.contacts;
			String tag = allow ? "allowlist" : "contactlist";
			StringBuilder xml = new StringBuilder(result("1000", "Query success", p) + "<" + tag + " msisdn=\"852"
					+ msisdn + "\" count=\"" + list.size() + "\">");
			for (int i = 0; i < list.size(); i++) {
				Entry e = list.get(i);
				String rank = String.valueOf(i + 1);
				xml.append("<contactuser contactname=\"" + esc(e.name) + "\" contactnum=\"852" + e.number + "\" ");
				if (fn.equals("querySchedule")) {
					xml.append("schedulelength=\"" + e.times.size() + "\" seq=\"" + e.seq + "\" rank=\"" + rank + "\">");
					for (int t = 0; t < e.times.size(); t++) {
						xml.append("<schedule-item time=\"" + e.times.get(t) + "\" itemrank=\"" + (t + 1) + "\"/>");
					}
				} else {
					xml.append("seq=\"" + e.seq + "\" rank=\"" + rank + "\"" + (allow ? " status=\"" + e.status + "\"" : "") + ">");
				}
				xml.append("</contactuser>");
			}
			return xml.append("</" + tag + ">").toString();
		} else if (fn.equals("addContactList") || fn.equals("addAllowList")) {
			Entry e = new Entry();
			e.seq = String.valueOf(nextSeq++);
			e.name = p.get("contactName0");
			e.number = local(p.get("contactNum0"));
			(fn.equals("addAllowList") ? me.allows : me.contacts).add(e);
			return result("1000", "Contact added", p);
		} else if (fn.equals("editContactList") || fn.equals("editAllowList")) {
			Entry e = find(fn.equals("editAllowList") ? me.allows : me.contacts, p.get("seq0"));
			if (e == null) {
				return result("-1", "Contact not found", p);
			}
			e.name = p.get("contactName0");
			e.number = local(p.get("contactNum0"));
			if (p.containsKey("status0")) {
				e.status = p.get("status0");
			}
			return result("1000", "Contact updated", p);
		} else if (fn.equals("deleteContactList") || fn.equals("deleteAllowList")) {
			List<Entry> list = fn.equals("deleteAllowList") ? me.allows : me.contacts;
			Entry e = find(list, p.get("seq0"));
			if (e == null) {
				return result("-1", "Contact not found", p);
			}
			list.remove(e);
			return result("1000", "Contact deleted", p);
		} else if (fn.equals("checkNondisclose")) {
			return result("1000", "Query success", p) + "<ndisclosurelist status=\"" + (me.hides ? "0" : "1") + "\"/>";
		} else if (fn.equals("updateNondisclose")) {
			me.hides = "true".equals(p.get("nonDisclosure"));
			return result("1000", "Disclosure status updated", p);
		} else if (fn.equals("sendInvitation")) {
			invitations.add(msisdn + ">" + target);
			return result("1000", "Invitation send out successful", p);
		} else if (fn.equals("getAddress") || fn.equals("getLocate")) {
			Line other = lines.get(target);
			if (other != null && other.hides) {
				return result("-1", "852" + target + " does not want to disclosure the location", p);
			}
			if (other == null || find(other.allows, msisdn, "1") == null) {
				return result("-1", "", p);
			}
			String reference = String.valueOf(nextReference++);
			references.put(reference, target);
			return result("1000", "Location request accepted", p) + "<location-reqeust msisdn=\"852" + target
					+ "\" status=\"pending\" referenceid=\"" + reference + "\"/>";
		} else if (fn.equals("getAddressByReference") || fn.equals("getLocateByReference")) {
			if (!target.equals(references.get(p.get("referenceid")))) {
				return result("-1", "Reference not found", p);
			}
			Line other = lines.get(target);
			String found = fn.equals("getAddressByReference") ? other.address : other.position;
			if (found.length() == 0) {
				return result("-1", "Location not available", p);
			}
			return result("2000", "Location found", p) + "<location-reqeust msisdn=\"852" + target + "\" location=\""
					+ esc(found) + "\" referenceid=\"" + esc(p.get("referenceid")) + "\"/>";
		} else if (fn.equals("updateSchedule")) {
			Entry e = find(me.contacts, p.get("requestContactListUserSeq"));
			if (e == null) {
				return result("-1", "Contact not found", p);
			}
			e.times = new ArrayList<String>();
			for (int i = 0; i < Integer.parseInt(p.get("loop")); i++) {
				e.times.add(p.get("time" + i));
			}
			return result("2000", "Schedule updated", p);
		}
		return result("-1", "Unknown function", p);
	}

	private static Entry find(List<Entry> list, String seq) {
		for (Entry e : list) {
			if (e.seq.equals(seq)) {
				return e;
			}
		}
		return null;
	}

	/** The entry for number with the given status, or null. */
	private static Entry find(List<Entry> list, String number, String status) {
		for (Entry e : list) {
			if (e.number.equals(number) && e.status.equals(status)) {
				return e;
			}
		}
		return null;
	}

	private static String result(String code, String message, Map<String, String> p) {
		return "<result code=\"" + code + "\" message=\"" + esc(message) + "\" sid=\"" + esc(p.get("sid"))
				+ "\" functionid=\"" + esc(p.get("functionid")) + "\"/>";
	}

	/** The number without the 852 the app puts before it. */
	private static String local(String number) {
		if (number == null) {
			return "";
		}
		return number.length() > 8 && number.startsWith("852") ? number.substring(3) : number;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] file(String name) throws IOException {
		InputStream in = name.contains("/") ? null : OperatorService.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The ";"-separated lines of a data file beside this class, comments left out. */
	private static List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				OperatorService.class.getResourceAsStream(name), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			if (!line.startsWith("#") && line.trim().length() > 0) {
				rows.add(line.split(";"));
			}
		}
		reader.close();
		return rows;
	}
}
