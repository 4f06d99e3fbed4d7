// Stand-in for the app's backend, which can't be had: SMS codes, login tickets, tokens and the RSA key pair.
package stubs.server;

import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory login state; everything here is lost when the server stops. */
final class Auth {

    /** A logged-in session behind one access token. */
    static final class Session {
        final String userId;
        volatile String companyId;
        final long loginTime = System.currentTimeMillis();

        Session(String userId, String companyId) {
            this.userId = userId;
            this.companyId = companyId;
        }
    }

    private record Ticket(String userId, long expires) {
    }

    static final long TICKET_TTL_MS = 30 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> visitors = new ConcurrentHashMap<>();
    private final PublicKey publicKey;
    private final PrivateKey privateKey;

    /** Uses the key pair under "rsa" in the data file, or makes a fresh one (printed) when it is missing. */
    Auth(JsonObject rsa) {
        try {
            if (rsa.has("publicKey") && rsa.has("privateKey")) {
                KeyFactory kf = KeyFactory.getInstance("RSA");
                publicKey = kf.generatePublic(new X509EncodedKeySpec(b64(rsa.get("publicKey").getAsString())));
                privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(b64(rsa.get("privateKey").getAsString())));
            } else {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                KeyPair kp = g.generateKeyPair();
                publicKey = kp.getPublic();
                privateKey = kp.getPrivate();
                System.out.println("[stub] no rsa key pair in data file; generated one for this run. public key: " + publicKeyBase64());
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad rsa key pair in data file", e);
        }
    }

    private static byte[] b64(String s) {
        return Base64.getMimeDecoder().decode(s);
    }

    String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(publicKey.getEncoded());
    }

    /**
     * Decrypts a password the app encrypted with "RSA/ECB/PKCS1Padding" and sent as Base64; null
     * when it was not encrypted with this server's public key.
     */
    String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(c.doFinal(b64(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Issues a new random 6-digit code for the phone, replacing any earlier one. */
    String issueCode(String phone) {
        return issueCode(phone, 6);
    }

    /** Issues a new random code of the given digits for the phone, replacing any earlier one. */
    String issueCode(String phone, int digits) {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        smsCodes.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return code;
    }

    String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when the code matches the last one sent to the phone; a matching code is used up. */
    boolean useCode(String phone, String code) {
        return code != null && !code.isEmpty() && smsCodes.remove(phone, code);
    }

    String issueTicket(String userId) {
        String t = "ST-" + hex(12);
        tickets.put(t, new Ticket(userId, System.currentTimeMillis() + TICKET_TTL_MS));
        return t;
    }

    /** The user id behind a ticket that has not expired, or null. */
    String ticketUser(String ticket) {
        Ticket t = ticket == null ? null : tickets.get(ticket);
        if (t == null) return null;
        if (t.expires() < System.currentTimeMillis()) {
            tickets.remove(ticket);
            return null;
        }
        return t.userId();
    }

    String issueToken(String userId, String companyId) {
        String token = "AT-" + hex(16);
        sessions.put(token, new Session(userId, companyId));
        return token;
    }

    Session session(String token) {
        return token == null || token.isEmpty() ? null : sessions.get(token);
    }

    void revoke(String token) {
        sessions.remove(token);
    }

    String issueVisitorToken(String deviceId) {
        String v = "VT-" + hex(12);
        visitors.put(v, deviceId);
        return v;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
