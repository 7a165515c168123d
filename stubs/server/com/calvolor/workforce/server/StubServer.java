/*
 * Stand-in for the app's backend server (and the geocoding path), which cannot be had here. It
 * serves every path the app calls on 127.0.0.1, reading the form field "webdata", keeps its state
 * in memory starting from seed.json beside it, and computes each reply from the request and that
 * state. The app reaches it through the system property workforce.server (see Utils.ApiRequest).
 * It also serves each company's logo, a plain square in the company's seed colour, on its own address.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *          -Dexec.mainClass=com.calvolor.workforce.server.StubServer -Dexec.args=8089
 */
package com.calvolor.workforce.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class StubServer {

    /** A refused request: its HTTP status and the message the app shows. */
    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final JsonObject db;
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;

    public StubServer() {
        InputStream seed = StubServer.class.getResourceAsStream("seed.json");
        db = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (JsonElement e : db.getAsJsonArray("companies"))
            e.getAsJsonObject().addProperty("company_logo", base + "/logos/" + e.getAsJsonObject().get("company_id").getAsString() + ".png");
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last sent to a user, as the SMS would carry it. */
    public synchronized String codeSentTo(String userId) {
        return codes.get(userId);
    }

    public static void main(String[] args) throws IOException {
        String url = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on " + url);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/logos/")) {
            logo(exchange);
            return;
        }
        int status = 200;
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(workforce|api)/", "/");
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JsonObject in = form.containsKey("webdata")
                    ? JsonParser.parseString(form.get("webdata")).getAsJsonObject() : new JsonObject();
            synchronized (this) {
                reply = route(path, in, query);
            }
        } catch (Refusal r) {
            status = r.status;
            reply = message(r.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = message("Bad request: " + e.getMessage());
        }
        send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A company's logo: a plain square in the company's seed colour, or 404 for no such company. */
    private void logo(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().replaceFirst("^/logos/(.*)\\.png$", "$1");
        JsonObject company;
        synchronized (this) {
            company = find("companies", "company_id", id);
        }
        if (company == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.decode(company.get("logo_color").getAsString()));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private JsonObject route(String path, JsonObject in, Map<String, String> query) {
        switch (path) {
            case "/auth/login":
                return login(in);
            case "/auth/login_with_facebook_google":
                return socialLogin(in);
            case "/auth/initialize":
                return reply(db.get("cancel_reasons"), "");
            case "/auth/forgot_password":
                userByEmail(need(in, "email"), true);
                return message("A password reset link has been sent to " + need(in, "email"));
            case "/auth/register":
                return register(in);
            case "/auth/profile_update":
                return profileUpdate(in);
            case "/auth/sendMobileVerificationCode":
                return sendCode(in);
            case "/auth/mobileNoVerify":
                return verifyCode(in);
            case "/auth/logout":
                user(need(in, "user_id")).remove("device_token");
                return message("Logged out");
            case "/courier/pendingOrders":
                return pendingOrders(need(in, "user_id"));
            case "/courier/cancelOrder":
                return cancelOrder(in);
            case "/courier/pickupOrders":
                return orderList("courier_id", need(in, "user_id"), "pickup_pending");
            case "/courier/myOrders":
                return orderList("user_id", need(in, "user_id"), null);
            case "/courier/order_payment_status":
                return reply(paymentStatus(order(need(in, "order_id"))), "");
            case "/courier/do_order_payment":
                return doPayment(in);
            case "/courier/order_signature_upload":
                return signature(in);
            case "/courier/get_tracking_list":
                return trackingList(need(in, "user_id"), "");
            case "/courier/add_tracking_no":
                return addTracking(in);
            case "/courier/remove_tracking_no":
                return removeTracking(in);
            case "/courier/boxDimentions":
                return reply(db.get("box_sizes"), "");
            case "/courier/place_order":
                return placeOrder(in);
            case "/location/getPickUpFrom":
                return places(need(in, "zone"));
            case "/location/getDeliverToCountry":
                return destinations(need(in, "from_id"), need(in, "zone"), opt(in, "keyword"));
            case "/location/getZipcode":
                return zipcodes(need(in, "to_id"));
            case "/rate/getRate":
                return rates(in);
            case "/manifest_master/get_maniest_list":
                return manifests(need(in, "user_id"), need(in, "manifest_type"));
            case "/manifest_master/get_maniest_orders":
                return reply(manifest(need(in, "manifest_id")).get("boxes"), "");
            case "/manifest_master/perform_scan":
                return performScan(in);
            case "/maps/api/geocode/json":
                return geocode(query.get("components"));
            default:
                throw new Refusal(404, "No such path: " + path);
        }
    }

    // ---- accounts

    private JsonObject login(JsonObject in) {
        JsonObject user = userByEmail(need(in, "email"), false);
        if (user == null || !user.get("password").getAsString().equals(need(in, "password")))
            throw new Refusal(401, "Invalid email or password");
        user.addProperty("device_token", opt(in, "device_token"));
        return loggedIn(user);
    }

    private JsonObject socialLogin(JsonObject in) {
        String key = "g".equals(need(in, "loginwith")) ? "gid" : "fbid";
        String id = need(in, key);
        JsonObject user = null;
        for (JsonElement e : db.getAsJsonArray("users"))
            if (id.equals(opt(e.getAsJsonObject(), key)))
                user = e.getAsJsonObject();
        if (user == null)
            user = userByEmail(opt(in, "email"), false);
        if (user == null) {
            user = newUser(in, "customer");
            user.addProperty("image", opt(in, "imageUrl"));
        }
        user.addProperty(key, id);
        user.addProperty("device_token", opt(in, "device_token"));
        return loggedIn(user);
    }

    private JsonObject loggedIn(JsonObject user) {
        JsonObject userdata = new JsonObject();
        for (String k : new String[]{"userrole", "first_name", "last_name", "email", "phone", "gender", "birthday", "image", "mobile_verified"})
            userdata.addProperty(k, opt(user, k));
        JsonObject data = new JsonObject();
        data.addProperty("userid", user.get("userid").getAsString());
        data.add("userdata", userdata);
        return reply(data, "Login successful");
    }

    private JsonObject register(JsonObject in) {
        if (userByEmail(need(in, "email"), false) != null)
            return message("This email is already registered. Please login.");
        JsonObject user = newUser(in, "customer");
        user.addProperty("password", need(in, "password"));
        user.addProperty("company", opt(in, "company"));
        return message("Registered successfully. Please login.");
    }

    private JsonObject newUser(JsonObject in, String role) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", nextId("users", "userid"));
        user.addProperty("email", opt(in, "email"));
        user.addProperty("userrole", role);
        user.addProperty("first_name", opt(in, "first_name"));
        user.addProperty("last_name", opt(in, "last_name"));
        user.addProperty("phone", opt(in, "phone"));
        user.addProperty("gender", opt(in, "gender"));
        user.addProperty("birthday", opt(in, "birthday"));
        user.addProperty("mobile_verified", "no");
        db.getAsJsonArray("users").add(user);
        return user;
    }

    private JsonObject profileUpdate(JsonObject in) {
        JsonObject user = user(need(in, "userid"));
        for (String k : new String[]{"first_name", "last_name", "gender", "birthday", "phone"})
            if (in.has(k))
                user.addProperty(k, in.get(k).getAsString());
        return reply(new JsonObject(), "Profile updated");
    }

    private JsonObject sendCode(JsonObject in) {
        String userId = need(in, "userid");
        String mobile = need(in, "mobileno");
        if (mobile.trim().isEmpty())
            throw new Refusal(400, "Please enter mobile number");
        user(userId);
        String code = String.format(Locale.ENGLISH, "%04d", random.nextInt(10000));
        codes.put(userId, code);
        codes.put(userId + ":mobile", mobile);
        return message("A verification code has been sent to " + mobile);
    }

    private JsonObject verifyCode(JsonObject in) {
        String userId = need(in, "userid");
        String code = codes.get(userId);
        if (code == null || !code.equals(opt(in, "verfificationCode")) || !opt(in, "mobileno").equals(codes.get(userId + ":mobile")))
            throw new Refusal(400, "Please enter correct code");
        JsonObject user = user(userId);
        user.addProperty("phone", opt(in, "mobileno"));
        user.addProperty("mobile_verified", "yes");
        codes.remove(userId);
        return message("Mobile number verified");
    }

    // ---- orders, payments, signatures

    private JsonObject pendingOrders(String courierId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            String status = order.get("status").getAsString();
            if (courierId.equals(opt(order, "courier_id")) && status.endsWith("_pending")) {
                JsonObject item = orderDetails(order);
                item.addProperty("type", status.startsWith("pickup") ? "pickup" : "delivery");
                item.addProperty("due_ammount", money(paymentStatus(order).get("payable_ammount").getAsDouble()));
                list.add(item);
            }
        }
        return reply(list, "");
    }

    private JsonObject cancelOrder(JsonObject in) {
        JsonObject order = order(need(in, "order_id"));
        if (!order.get("status").getAsString().endsWith("_pending"))
            throw new Refusal(409, "This order is not pending");
        order.addProperty("status", "failed");
        order.addProperty("reason_id", need(in, "order"));
        order.addProperty("cancelled_by", need(in, "user_id"));
        return message("Order cancelled");
    }

    private JsonObject orderList(String key, String userId, String status) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (userId.equals(opt(order, key)) && (status == null || status.equals(order.get("status").getAsString())))
                list.add(history(order));
        }
        return reply(list, "");
    }

    /** An order as the app's OrderHistory: summary, tracking and the order details. */
    private JsonObject history(JsonObject order) {
        JsonObject h = new JsonObject();
        JsonObject company = find("companies", "company_id", opt(order, "company_id"));
        h.addProperty("order_id", order.get("order_id").getAsString());
        h.addProperty("awb_no", order.get("awb_no").getAsString());
        h.addProperty("company_logo", company == null ? "" : company.get("company_logo").getAsString());
        h.addProperty("to", destination(opt(order, "to_id")));
        h.addProperty("from", opt(find("places", "from_id", opt(order, "from_id")), "name"));
        h.addProperty("zone", opt(order, "zone"));
        h.addProperty("grand_total", order.get("grand_total").getAsString());
        JsonArray events = order.has("tracking") ? order.getAsJsonArray("tracking") : new JsonArray();
        JsonArray details = new JsonArray();
        for (JsonElement e : events) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("message", ev.get("message").getAsString());
            d.addProperty("datetime", ev.get("datetime").getAsString());
            JsonObject location = new JsonObject();
            for (String k : new String[]{"city", "state", "country", "zip"})
                location.addProperty(k, opt(ev, k));
            d.add("tracking_location", location);
            details.add(d);
        }
        h.add("tracking_details", details);
        h.addProperty("tracking_status", details.size() == 0 ? "Booked"
                : details.get(details.size() - 1).getAsJsonObject().get("message").getAsString());
        h.add("order_details", orderDetails(order));
        return h;
    }

    private JsonObject orderDetails(JsonObject order) {
        JsonObject details = order.deepCopy();
        for (String internal : new String[]{"status", "courier_id", "tracking", "signature", "reason_id", "cancelled_by"})
            details.remove(internal);
        return details;
    }

    private JsonObject paymentStatus(JsonObject order) {
        double total = order.get("grand_total").getAsDouble();
        double received = 0;
        JsonArray track = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("payments")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("order_id").getAsString().equals(order.get("order_id").getAsString()))
                continue;
            if ("Received".equals(p.get("payment_status").getAsString()))
                received += p.get("ammount").getAsDouble();
            JsonArray row = new JsonArray();
            for (String k : new String[]{"payment_mode", "ammount", "payment_status"}) {
                JsonObject kv = new JsonObject();
                kv.addProperty("key", k);
                kv.addProperty("value", p.get(k).getAsString());
                row.add(kv);
            }
            track.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_ammount", money(total));
        data.addProperty("payment_recived", money(received));
        data.addProperty("payable_ammount", money(Math.max(0, total - received)));
        data.add("payment_track", track);
        return data;
    }

    /**
     * Cash taken on pick-up or delivery counts as received. The online mode stands for a payment
     * gateway, which is not rebuilt: it is recorded, never as received.
     */
    private JsonObject doPayment(JsonObject in) {
        JsonObject order = order(need(in, "order_id"));
        String mode = need(in, "payment_mode");
        double amount;
        try {
            amount = Double.parseDouble(need(in, "ammount"));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Please enter a valid amount");
        }
        if (amount <= 0)
            throw new Refusal(400, "Please enter a valid amount");
        JsonObject payment = new JsonObject();
        payment.addProperty("order_id", order.get("order_id").getAsString());
        payment.addProperty("payment_mode", mode);
        payment.addProperty("ammount", money(amount));
        payment.addProperty("payment_status", mode.startsWith("cash_on_") ? "Received" : "Pending");
        payment.addProperty("pickupboy_id", opt(in, "pickupboy_id"));
        db.getAsJsonArray("payments").add(payment);
        return message("Payment recorded");
    }

    private JsonObject signature(JsonObject in) {
        JsonObject order = order(need(in, "order_id"));
        if (!need(in, "image").startsWith("image/png;base64,"))
            throw new Refusal(400, "Signature image missing");
        JsonObject sign = new JsonObject();
        for (String k : new String[]{"signed_by", "note", "image", "user_id"})
            sign.addProperty(k, opt(in, k));
        order.add("signature", sign);
        boolean pickup = "pickup".equals(opt(in, "type"));
        order.addProperty("status", pickup ? "picked_up" : "delivered");
        JsonObject address = (pickup ? order.getAsJsonArray("shipper") : order.getAsJsonArray("consignee")).get(0).getAsJsonObject();
        order.getAsJsonArray("tracking").add(event(pickup ? "Picked up" : "Delivered", address));
        return message("Signature saved");
    }

    private JsonObject placeOrder(JsonObject in) {
        JsonObject company = in.getAsJsonObject("companyData");
        JsonObject pickUp = in.getAsJsonObject("pickUpAddress");
        JsonObject order = new JsonObject();
        String id = nextId("orders", "order_id");
        order.addProperty("order_id", id);
        order.addProperty("awb_no", "EX1000" + id);
        order.addProperty("user_id", in.getAsJsonObject("mUserData").get("userid").getAsString());
        JsonObject courier = null;
        for (JsonElement e : db.getAsJsonArray("users"))
            if (courier == null && "pickupboy".equals(opt(e.getAsJsonObject(), "userrole")))
                courier = e.getAsJsonObject();
        order.addProperty("courier_id", courier == null ? "" : courier.get("userid").getAsString());
        order.addProperty("status", "pickup_pending");
        order.addProperty("company_id", company.get("company_id").getAsString());
        for (String k : new String[]{"rate_sheet_id", "rate_web_id", "domestic_rate_sheet_id", "rate_web_domestic_id", "volumetric_weight_factor"})
            order.addProperty(k, opt(company, k));
        order.addProperty("from_id", in.getAsJsonObject("packageFrom").get("from_id").getAsString());
        order.addProperty("to_id", in.getAsJsonObject("packageTo").get("to_id").getAsString());
        JsonObject extra = in.getAsJsonObject("extraData");
        order.addProperty("zone", opt(extra, "zone"));
        order.addProperty("transport_by", opt(extra, "transport_by"));
        order.addProperty("value_of_goods", opt(extra, "value_of_goods"));
        JsonObject boxes = in.has("boxExtraData") ? in.getAsJsonObject("boxExtraData") : new JsonObject();
        order.addProperty("weight", boxes.has("totalWeight") ? opt(boxes, "totalWeight") : opt(extra, "weight"));
        order.addProperty("packaging_style", opt(in, "packaging_style"));
        order.addProperty("courier_date", opt(pickUp, "pickup_date"));
        order.addProperty("currier_time", opt(pickUp, "pickup_time"));
        order.addProperty("grand_total", money(Double.parseDouble(company.get("rate").getAsString().replace(",", ""))));
        JsonArray shipper = new JsonArray();
        shipper.add(pickUp);
        JsonArray consignee = new JsonArray();
        consignee.add(in.getAsJsonObject("deliveryAddress"));
        order.add("shipper", shipper);
        order.add("consignee", consignee);
        if (in.has("document"))
            order.add("documents", in.get("document"));
        JsonArray tracking = new JsonArray();
        tracking.add(event("Order placed", pickUp));
        order.add("tracking", tracking);
        db.getAsJsonArray("orders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        data.addProperty("awb_no", order.get("awb_no").getAsString());
        data.addProperty("grand_total", order.get("grand_total").getAsString());
        return reply(data, "Order placed");
    }

    // ---- tracking

    private JsonObject trackingList(String userId, String message) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("tracked")) {
            JsonObject t = e.getAsJsonObject();
            if (userId.equals(t.get("user_id").getAsString()))
                list.add(history(order(t.get("order_id").getAsString())));
        }
        return reply(list, message);
    }

    private JsonObject addTracking(JsonObject in) {
        String userId = need(in, "user_id");
        JsonObject order = find("orders", "awb_no", need(in, "awb_no"));
        if (order == null)
            throw new Refusal(404, "No shipment found for this AWB number");
        for (JsonElement e : db.getAsJsonArray("tracked")) {
            JsonObject t = e.getAsJsonObject();
            if (userId.equals(t.get("user_id").getAsString()) && order.get("order_id").equals(t.get("order_id")))
                throw new Refusal(409, "This AWB number is already tracked");
        }
        JsonObject t = new JsonObject();
        t.addProperty("user_id", userId);
        t.addProperty("order_id", order.get("order_id").getAsString());
        db.getAsJsonArray("tracked").add(t);
        return trackingList(userId, "Tracking number added");
    }

    private JsonObject removeTracking(JsonObject in) {
        JsonArray tracked = db.getAsJsonArray("tracked");
        for (int i = 0; i < tracked.size(); i++) {
            JsonObject t = tracked.get(i).getAsJsonObject();
            if (need(in, "user_id").equals(t.get("user_id").getAsString()) && need(in, "order_id").equals(t.get("order_id").getAsString())) {
                tracked.remove(i);
                return reply(new JsonArray(), "Tracking number removed");
            }
        }
        throw new Refusal(404, "This tracking number is not in your list");
    }

    // ---- places and rates

    private JsonObject places(String zone) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("places"))
            if (zone.equals(e.getAsJsonObject().get("zone").getAsString())) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("zone");
                list.add(p);
            }
        return reply(list, "");
    }

    private JsonObject destinations(String fromId, String zone, String keyword) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("destinations")) {
            JsonObject d = e.getAsJsonObject();
            String name = d.get("name").getAsString();
            if (zone.equals(d.get("zone").getAsString()) && d.getAsJsonArray("from").contains(new com.google.gson.JsonPrimitive(fromId))
                    && name.toLowerCase(Locale.ENGLISH).contains(keyword.toLowerCase(Locale.ENGLISH))) {
                JsonObject out = new JsonObject();
                out.addProperty("to_id", d.get("to_id").getAsString());
                out.addProperty("name", name);
                out.addProperty("zipcode", d.get("zipcode").getAsString());
                list.add(out);
            }
        }
        return reply(list, "");
    }

    private JsonObject zipcodes(String toId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("zipcodes"))
            if (toId.equals(e.getAsJsonObject().get("to_id").getAsString())) {
                JsonObject z = new JsonObject();
                z.addProperty("zipcode_id", e.getAsJsonObject().get("zipcode_id").getAsString());
                z.addProperty("zipcode_name", e.getAsJsonObject().get("zipcode_name").getAsString());
                list.add(z);
            }
        return reply(list, "");
    }

    /**
     * Each company's rate sheet for the route (and the transport, at home) prices the weight:
     * freight = base + per kg x weight, then the fuel surcharge, GST and, when insured, the
     * insurance on the invoice value. A weight over the sheet's limit leaves the company out.
     */
    private JsonObject rates(JsonObject in) {
        String zone = need(in, "zone");
        double weight;
        try {
            weight = Double.parseDouble(need(in, "weight"));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Please enter a valid weight");
        }
        boolean insured = "yes".equals(opt(in, "insured"));
        double invoice = insured ? Double.parseDouble(need(in, "invoice_value")) : 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("rate_sheets")) {
            JsonObject sheet = e.getAsJsonObject();
            if (!zone.equals(opt(sheet, "zone")) || !need(in, "from_id").equals(opt(sheet, "from_id"))
                    || !need(in, "to_id").equals(opt(sheet, "to_id"))
                    || ("0".equals(zone) && !opt(in, "transport_by").equals(opt(sheet, "transport_by"))))
                continue;
            if (weight > sheet.get("max_weight").getAsDouble())
                continue;
            JsonObject company = find("companies", "company_id", sheet.get("company_id").getAsString()).deepCopy();
            double freight = sheet.get("base").getAsDouble() + sheet.get("per_kg").getAsDouble() * weight;
            double fuel = freight * db.get("fuel_percent").getAsDouble() / 100;
            double insurance = invoice * db.get("insurance_percent").getAsDouble() / 100;
            double subTotal = freight + fuel + insurance;
            double gst = subTotal * db.get("gst_percent").getAsDouble() / 100;
            JsonArray details = new JsonArray();
            details.add(kv("Freight", money(freight)));
            details.add(kv("Fuel surcharge", money(fuel)));
            if (insured)
                details.add(kv("Insurance", money(insurance)));
            details.add(kv("Sub Total", money(subTotal)));
            details.add(kv("GST", money(gst)));
            details.add(kv("Grand Total", money(subTotal + gst)));
            company.addProperty("rate", money(subTotal + gst));
            company.addProperty("days", sheet.get("days").getAsString());
            company.addProperty("message", "");
            company.add("rate_details", details);
            for (String k : new String[]{"rate_sheet_id", "rate_web_id", "domestic_rate_sheet_id", "rate_web_domestic_id"})
                company.addProperty(k, opt(sheet, k));
            JsonObject extra = new JsonObject();
            extra.addProperty("from", opt(find("places", "from_id", need(in, "from_id")), "name"));
            extra.addProperty("country", destination(need(in, "to_id")));
            extra.addProperty("weight", need(in, "weight"));
            String zipId = in.has("zipcode_id") ? opt(in, "zipcode_id") : opt(in, "zipcode");
            extra.addProperty("zipcode", opt(find("zipcodes", "zipcode_id", zipId), "zipcode_name"));
            company.add("details", extra);
            list.add(company);
        }
        return reply(list, list.size() == 0 ? "No courier serves this route for this weight" : "");
    }

    /**
     * This stands in for the Google Geocoding API but reads only the components parameter. A
     * missing or wrong key is never refused with REQUEST_DENIED as the real service would refuse
     * it, and an address parameter is ignored.
     */
    private JsonObject geocode(String components) {
        // Only one leading postal_code: filter is stripped, and the rest must equal a seed zipcode
        // name exactly. The real service takes several filters joined by a pipe, such as a postal
        // code with a country, which find nothing here.
        String zip = components == null ? "" : components.replaceFirst("^postal_code:", "");
        JsonArray results = new JsonArray();
        // There is at most one result, the first matching zipcode, where the real service may
        // return several.
        JsonObject z = find("zipcodes", "zipcode_name", zip);
        if (z != null) {
            JsonArray parts = new JsonArray();
            // Each component carries only long_name and a single type, while real components also
            // carry short_name and usually several types.
            parts.add(component(z.get("country").getAsString(), "country"));
            parts.add(component(z.get("state").getAsString(), "administrative_area_level_1"));
            parts.add(component(z.get("city").getAsString(), "administrative_area_level_2"));
            JsonObject location = new JsonObject();
            location.addProperty("lat", z.get("lat").getAsDouble());
            location.addProperty("lng", z.get("lng").getAsDouble());
            // The geometry holds only the location. The real result also gives location_type and a
            // viewport, and each real result has formatted_address and place_id.
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("address_components", parts);
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        // Only OK or ZERO_RESULTS comes back here. The real service also answers INVALID_REQUEST,
        // for example when neither address nor components is given.
        reply.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return reply;
    }

    // ---- manifests

    private JsonObject manifests(String userId, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("manifests")) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(opt(m, "user_id")) && type.equals(opt(m, "manifest_type"))) {
                JsonObject out = m.deepCopy();
                out.remove("boxes");
                out.remove("user_id");
                out.remove("manifest_type");
                list.add(out);
            }
        }
        return reply(list, "");
    }

    private JsonObject performScan(JsonObject in) {
        String flag;
        switch (need(in, "scan_type")) {
            case "offload":
                flag = "off_loaded";
                break;
            case "outscan":
                flag = "out_scan";
                break;
            case "inscan":
                flag = "in_scan";
                break;
            default:
                throw new Refusal(400, "Unknown scan type");
        }
        for (JsonElement e : manifest(need(in, "manifest_id")).getAsJsonArray("boxes")) {
            JsonObject box = e.getAsJsonObject();
            if (need(in, "scan_code").equals(box.get("box_awb_no").getAsString())) {
                if ("yes".equals(box.get("off_loaded").getAsString()))
                    throw new Refusal(409, "This box is offloaded");
                box.addProperty(flag, "yes");
                return message("off_loaded".equals(flag) ? "Box offloaded" : "Box scanned");
            }
        }
        throw new Refusal(404, "This box is not in the manifest");
    }

    // ---- helpers

    private JsonObject user(String userId) {
        JsonObject user = find("users", "userid", userId);
        if (user == null)
            throw new Refusal(404, "Unknown user");
        return user;
    }

    private JsonObject userByEmail(String email, boolean required) {
        JsonObject user = null;
        for (JsonElement e : db.getAsJsonArray("users"))
            if (email.equalsIgnoreCase(opt(e.getAsJsonObject(), "email")))
                user = e.getAsJsonObject();
        if (user == null && required)
            throw new Refusal(404, "No account found for this email");
        return user;
    }

    private JsonObject order(String orderId) {
        JsonObject order = find("orders", "order_id", orderId);
        if (order == null)
            throw new Refusal(404, "Unknown order");
        return order;
    }

    private JsonObject manifest(String manifestId) {
        JsonObject manifest = find("manifests", "manifest_id", manifestId);
        if (manifest == null)
            throw new Refusal(404, "Unknown manifest");
        return manifest;
    }

    private String destination(String toId) {
        return opt(find("destinations", "to_id", toId), "name");
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table))
            if (value != null && value.equals(opt(e.getAsJsonObject(), key)))
                return e.getAsJsonObject();
        return null;
    }

    private String nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table))
            max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get(key).getAsString()));
        return String.valueOf(max + 1);
    }

    private static String need(JsonObject in, String key) {
        if (!in.has(key) || in.get(key).isJsonNull())
            throw new Refusal(400, "Missing field: " + key);
        return in.get(key).getAsString();
    }

    private static String opt(JsonObject in, String key) {
        return in == null || !in.has(key) || in.get(key).isJsonNull() ? "" : in.get(key).getAsString();
    }

    private static String money(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static JsonObject kv(String key, String value) {
        JsonObject kv = new JsonObject();
        kv.addProperty("key", key);
        kv.addProperty("value", value);
        return kv;
    }

    private static JsonObject component(String name, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        c.add("types", types);
        return c;
    }

    /** A tracking event now, at the given address. */
    private static JsonObject event(String message, JsonObject address) {
        JsonObject event = new JsonObject();
        event.addProperty("message", message);
        event.addProperty("datetime", java.time.Instant.now().toString().replaceFirst("\\.\\d+", ""));
        for (String k : new String[]{"city", "state", "country", "zip"})
            event.addProperty(k, opt(address, k));
        return event;
    }

    private static JsonObject message(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject reply(JsonElement data, String message) {
        JsonObject reply = message(message);
        reply.add("data", data);
        return reply;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty())
            return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
