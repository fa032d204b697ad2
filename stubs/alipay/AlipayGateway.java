/*
 * 支付宝开放平台网关的替身（stand-in），仅用于本地运行和测试，不是支付宝的网关。
 * 只用 JDK：监听 127.0.0.1 的 /gateway.do，按 DefaultAlipayClient 发来的 method 与业务参数作答，
 * 状态只存于内存；响应用启动时生成的 RSA-2048 密钥以 RSA2 签名，调用方把打印出的公钥作为 alipayPublicKey。
 * 启动：java stubs/alipay/AlipayGateway.java [port]（默认 8090）
 */
package alipay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlipayGateway {

    private static final Pattern JSON_STRING_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /**
     * 基金行情表：基金代码 -> 近1周、近1月、近3月、近6月、近1年、今年以来、近3年、近5年、成立以来（小数）
     */
    private static final Map<String, String[]> FUNDS = new HashMap<>();

    static {
        FUNDS.put("000001", new String[]{"0.0123", "0.0315", "-0.0208", "0.0542", "0.1187", "0.0931", "0.2745", "0.4410", "3.1520"});
        FUNDS.put("110022", new String[]{"-0.0056", "0.0102", "0.0437", "0.0815", "0.1520", "0.1204", "0.3312", "0.6021", "2.0875"});
    }

    private static final String[] FUND_FIELDS = {"last_week", "last_month", "last_quarter", "last_half_year", "last_year",
            "this_year", "yield_3_year", "yield_5_year", "since_establishment"};

    private final KeyPair keyPair;
    private final HttpServer server;
    private final Set<String> usedCodes = new HashSet<>();
    private final Set<String> issuedUserIds = new HashSet<>();
    private final Set<String> cashTriggers = new HashSet<>();
    private final Set<String> drawTriggers = new HashSet<>();
    private final Set<String> usedFormIds = new HashSet<>();
    private final Map<String, String> verifyTokens = new HashMap<>();

    public AlipayGateway(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gateway.do", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        AlipayGateway gateway = new AlipayGateway(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("支付宝网关替身已启动: " + gateway.getUrl());
        System.out.println("网关公钥(alipayPublicKey): " + gateway.getPublicKey());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway.do";
    }

    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * This stub never checks the request's sign or app_id. Alipay's gateway rejects a request
     * whose signature fails to verify.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String method = params.getOrDefault("method", "");
        Map<String, String> biz = new HashMap<>();
        Matcher matcher = JSON_STRING_FIELD.matcher(params.getOrDefault("biz_content", ""));
        while (matcher.find()) {
            biz.putIfAbsent(matcher.group(1), matcher.group(2));
        }
        String content = answer(method, params, biz);
        String body = "{\"" + method.replace('.', '_') + "_response\":" + content + ",\"sign\":\"" + sign(content) + "\"}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String method, Map<String, String> params, Map<String, String> biz) {
        String userId = biz.get("user_id");
        switch (method) {
            case "alipay.system.oauth.token": {
                String code = params.get("code");
                if (code == null || code.isEmpty() || !usedCodes.add(code)) {
                    return fail("isv.code-invalid", "授权码code无效");
                }
                String issued = "2088" + String.format("%012d", Math.floorMod(code.hashCode(), 1_000_000_000_000L));
                issuedUserIds.add(issued);
                // This stub answers with user_id only. Alipay's gateway also returns access_token,
                // expires_in and refresh_token.
                return success("user_id", issued);
            }
            case "alipay.open.public.user.follow.query":
                return success("is_follow", issuedUserIds.contains(userId) ? "T" : "F");
            case "alipay.marketing.campaign.cash.trigger":
                return success("trigger_result", String.valueOf(cashTriggers.add(biz.get("crowd_no") + "/" + userId)));
            case "alipay.marketing.campaign.drawcamp.trigger": {
                boolean first = drawTriggers.add(biz.get("camp_id") + "/" + userId);
                return first ? success("camp_id", biz.get("camp_id"), "trigger_result", true,
                        "out_prize_id", "OP" + UUID.randomUUID().toString().replace("-", ""))
                        : success("camp_id", biz.get("camp_id"), "trigger_result", false);
            }
            case "alipay.finance.fund.fundquotation.query": {
                String[] values = FUNDS.get(biz.get("fund_code"));
                if (values == null) {
                    return fail("isv.fund-not-exist", "基金不存在");
                }
                Object[] fields = new Object[FUND_FIELDS.length * 2];
                for (int i = 0; i < FUND_FIELDS.length; i++) {
                    fields[2 * i] = FUND_FIELDS[i];
                    fields[2 * i + 1] = values[i];
                }
                return success(fields);
            }
            case "alipay.open.app.mini.templatemessage.send":
                if (isAnyEmpty(biz.get("to_user_id"), biz.get("form_id"), biz.get("user_template_id"))) {
                    return fail("isv.missing-param", "缺少to_user_id、form_id或user_template_id");
                }
                return usedFormIds.add(biz.get("form_id")) ? success() : fail("isv.form-id-used", "form_id已使用");
            case "alipay.security.risk.verifyidentity.initialize": {
                String token = UUID.randomUUID().toString().replace("-", "");
                verifyTokens.put(biz.get("biz_id"), token);
                return success("is_success", "TRUE", "veritfy_token", token);
            }
            case "alipay.security.risk.verifyidentity.confirm": {
                String token = verifyTokens.get(biz.get("biz_id"));
                return success("verify_result", token != null && token.equals(biz.get("verify_token")));
            }
            default:
                return fail("isv.invalid-method", "不存在的方法名: " + method);
        }
    }

    private static String success(Object... fields) {
        StringBuilder json = new StringBuilder("{\"code\":\"10000\",\"msg\":\"Success\"");
        for (int i = 0; i < fields.length; i += 2) {
            Object value = fields[i + 1];
            json.append(",\"").append(fields[i]).append("\":")
                    .append(value instanceof String ? "\"" + escape((String) value) + "\"" : value);
        }
        return json.append('}').toString();
    }

    private static String fail(String subCode, String subMsg) {
        return "{\"code\":\"40004\",\"msg\":\"Business Failed\",\"sub_code\":\"" + subCode
                + "\",\"sub_msg\":\"" + escape(subMsg) + "\"}";
    }

    private static boolean isAnyEmpty(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private String sign(String content) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException("签名失败", e);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
