/*
 * Stand-in for the login platform that the login SDK posts to (PlatformConst.URL_LOGIN), which
 * cannot be had here: a small HTTP server on 127.0.0.1 that keeps its accounts in memory, checks
 * each request's sign with the app key and answers the seven funcs that the SDK's dialogs send.
 * A verification code is "mailed" by printing it; mailedCode gives it to a run.
 */
package com.almevia.loginplatform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.almevia.platform.BekkoMD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class LoginPlatformServer {
	private final String appKey;
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> uids = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();

	/**
	 * Starts listening on 127.0.0.1 at port (0 for any free one).
	 */
	public LoginPlatformServer(String appKey, int port) throws IOException {
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * The address to put in PlatformConst.URL_LOGIN.
	 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/json-gateway.php";
	}

	public synchronized String mailedCode(String email) {
		return codes.get(email);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] answer = answer(body).toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/**
	 * The body is application/x-www-form-urlencoded: func=F&param=JSON&appid=..&language=..&sign=..
	 */
	private synchronized JSONObject answer(String body) {
		Map<String, String> form = new HashMap<>();
		JSONObject param;
		try {
			for (String pair : body.split("&")) {
				String[] field = pair.split("=", 2);
				form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
						field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
			}
			param = JSON.parseObject(form.get("param"));
		} catch (RuntimeException e) {
			return error(1, "Bad request");
		}
		String func = form.get("func");
		if (func == null || param == null) {
			return error(1, "Bad request");
		}
		if (!sign(param).equals(form.get("sign"))) {
			return error(2, "Invalid sign");
		}
		String email = param.getString("email");
		switch (func) {
			case "loginByAccount": {
				String account = param.getString("account");
				if (!passwords.containsKey(account)) {
					return error(3, "This account does not exist");
				}
				if (!passwords.get(account).equals(param.getString("pwd"))) {
					return error(4, "Wrong password");
				}
				JSONObject data = new JSONObject();
				data.put("uid", uids.get(account));
				data.put("token", UUID.randomUUID().toString());
				JSONObject ok = ok();
				ok.put("data", data);
				return ok;
			}
			case "sendMailforRegist":
				if (passwords.containsKey(email)) {
					return error(5, "This email is already registered");
				}
				return mailCode(email);
			case "registByEmail":
				if (passwords.containsKey(email)) {
					return error(5, "This email is already registered");
				}
				if (!takeCode(email, param.getString("emailCode"))) {
					return error(6, "Wrong verification code");
				}
				passwords.put(email, param.getString("pwd"));
				uids.put(email, String.valueOf(100001 + uids.size()));
				return ok();
			case "forgetPwdStepOne":
				return passwords.containsKey(email) ? ok() : error(7, "This email is not registered");
			case "forgetPwdStepTwo":
				return passwords.containsKey(email) ? mailCode(email) : error(7, "This email is not registered");
			case "forgetPwdStepThree":
				if (!takeCode(email, param.getString("emailCode"))) {
					return error(6, "Wrong verification code");
				}
				verified.add(email);
				return ok();
			case "forgetPwdStepFour":
				if (!verified.remove(email)) {
					return error(8, "Verify your email first");
				}
				passwords.put(email, param.getString("newPwd"));
				return ok();
			default:
				return error(9, "Unknown func " + func);
		}
	}

	/**
	 * MD5 of the param's keys in alphabetical order as k=v joined by &, then &signKey= and the app key.
	 */
	private String sign(JSONObject param) {
		StringBuilder origin = new StringBuilder();
		for (Map.Entry<String, Object> entry : new TreeMap<>(param).entrySet()) {
			origin.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		return BekkoMD5.encode(origin + "signKey=" + appKey);
	}

	private JSONObject mailCode(String email) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(email, code);
		System.out.println("[login platform] mail to " + email + ": your verification code is " + code);
		return ok();
	}

	private boolean takeCode(String email, String code) {
		if (code == null || !code.equals(codes.get(email))) {
			return false;
		}
		codes.remove(email);
		return true;
	}

	private static JSONObject ok() {
		JSONObject answer = new JSONObject();
		answer.put("code", 0);
		return answer;
	}

	private static JSONObject error(int code, String msg) {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("msg", msg);
		return answer;
	}
}
