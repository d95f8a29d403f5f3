// Stand-in for the two servers the app calls, which can't be had here: the push server
// (push.appmaker.example/register.php, utils.ThirdParty) and the map's search
// (www.rural-stays.example/mobile/..., geolocation.Geolocate), with the photos its data names.
// stubs/hosts points both names at 127.0.0.1, where this listens on port 80.
package servidores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorPrueba {
	private static final Path CARPETA = Paths.get("stubs", "servidores");
	private static final String[] CAMPOS_CASAS = {"id", "nombre", "latitud", "longitud", "localidad", "provincia", "url_foto", "url_ficha", "tipo"};
	private static final String[] CAMPOS_PUNTOS = {"id", "nombre", "latitud", "longitud", "municipio", "provincia", "url_foto", "url_ficha"};

	private final HttpServer server;
	// dispositivos registrados, por app y deviceuid: {devicetoken, lang}
	private final Map<String, String[]> dispositivos = new ConcurrentHashMap<String, String[]>();

	private ServidorPrueba() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/register.php", this::registro);
		server.createContext("/mobile/Alojamientos-en-radio.aspx", e -> enRadio(e, "alojamientos.tsv", CAMPOS_CASAS));
		server.createContext("/mobile/Puntos-interes-en-radio.aspx", e -> enRadio(e, "puntos_interes.tsv", CAMPOS_PUNTOS));
		server.createContext("/fotos/", this::foto);
		server.start();
	}

	public static ServidorPrueba arrancar() throws IOException {
		return new ServidorPrueba();
	}

	public void parar() {
		server.stop(0);
	}

	/** El token y el idioma guardados de un dispositivo, o null. */
	public String[] dispositivo(String app, String deviceuid) {
		return dispositivos.get(app + "/" + deviceuid);
	}

	private void registro(HttpExchange e) throws IOException {
		Map<String, String> form = parametros(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String uid = form.get("deviceuid");
		if (uid == null || uid.isEmpty()) {
			responder(e, 400, null, null);
			return;
		}
		String clave = form.get("app") + "/" + uid;
		String token = form.get("devicetoken");
		if (token != null) {
			dispositivos.put(clave, new String[] {token, form.get("lang")});
			responder(e, 200, null, null);
		} else {
			responder(e, dispositivos.remove(clave) != null ? 204 : 404, null, null);
		}
	}

	private void enRadio(HttpExchange e, String fichero, String[] campos) throws IOException {
		Map<String, String> q = parametros(e.getRequestURI().getRawQuery());
		double lat, lng, radio;
		try {
			lat = Double.parseDouble(q.get("lat"));
			lng = Double.parseDouble(q.get("lng"));
			radio = Double.parseDouble(q.get("radio"));
		} catch (RuntimeException ex) {
			responder(e, 400, null, null);
			return;
		}
		String lang = q.getOrDefault("lang", "es");
		StringBuilder json = new StringBuilder("[");
		for (Map<String, String> fila : leer(fichero)) {
			if (distancia(lat, lng, Double.parseDouble(fila.get("latitud")), Double.parseDouble(fila.get("longitud"))) > radio)
				continue;
			String nombre = fila.get("nombre_" + lang);
			fila.put("nombre", nombre == null || nombre.isEmpty() ? fila.get("nombre_es") : nombre);
			json.append(json.length() > 1 ? ",{" : "{");
			for (int i = 0; i < campos.length; i++) {
				String v = fila.get(campos[i]);
				boolean numero = i == 0 || campos[i].startsWith("lat") || campos[i].startsWith("long");
				json.append(i > 0 ? "," : "").append('"').append(campos[i]).append("\":")
					.append(numero ? v : '"' + v.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
			}
			json.append('}');
		}
		responder(e, 200, "application/json; charset=utf-8", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
	}

	private void foto(HttpExchange e) throws IOException {
		Path f = CARPETA.resolve("fotos").resolve(Paths.get(e.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(f))
			responder(e, 200, "image/png", Files.readAllBytes(f));
		else
			responder(e, 404, null, null);
	}

	private static List<Map<String, String>> leer(String fichero) throws IOException {
		List<String> lineas = Files.readAllLines(CARPETA.resolve(fichero), StandardCharsets.UTF_8);
		String[] cabecera = lineas.get(0).split("\t");
		List<Map<String, String>> filas = new ArrayList<Map<String, String>>();
		for (String linea : lineas.subList(1, lineas.size())) {
			String[] valores = linea.split("\t", -1);
			Map<String, String> fila = new HashMap<String, String>();
			for (int i = 0; i < cabecera.length; i++)
				fila.put(cabecera[i], valores[i]);
			filas.add(fila);
		}
		return filas;
	}

	private static Map<String, String> parametros(String texto) {
		Map<String, String> mapa = new HashMap<String, String>();
		if (texto == null || texto.isEmpty())
			return mapa;
		for (String par : texto.split("&")) {
			int igual = par.indexOf('=');
			String clave = igual < 0 ? par : par.substring(0, igual);
			String valor = igual < 0 ? "" : par.substring(igual + 1);
			mapa.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
		}
		return mapa;
	}

	// distancia en km sobre la esfera terrestre
	private static double distancia(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static void responder(HttpExchange e, int codigo, String tipo, byte[] cuerpo) throws IOException {
		if (tipo != null)
			e.getResponseHeaders().set("Content-Type", tipo);
		e.sendResponseHeaders(codigo, cuerpo == null ? -1 : cuerpo.length);
		if (cuerpo != null) {
			try (OutputStream out = e.getResponseBody()) {
				out.write(cuerpo);
			}
		}
		e.close();
	}
}
