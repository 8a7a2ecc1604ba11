// Part of the stand-in for the app's cloud server (see CloudServer).
package com.norsavan.stub.server;

import static com.norsavan.yuein.helper.ErrorHelper.ErrorCode.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsavan.yuein.helper.ErrorHelper.ErrorCode;
import com.norsavan.yuein.helper.SessionManager.DeviceType;
import com.norsavan.yuein.model.PowerSocket.PowerState;
import com.valrirex.protocol.app.cmd.client.*;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.DeviceRecord;
import com.valrirex.protocol.common.Utils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the stand-in cloud server (see CloudServer): the users, devices and timers it keeps in
 * memory, and the work behind each command the app sends. A request is answered with its code + 1,
 * a failure with 0xFF {CMDCode, code, msg}, code being an ErrorHelper.ErrorCode value. Changes to
 * a user's devices or timers are also pushed to the user's apps as a fresh device list (0x05) or
 * that device's timer list (0x25), the only replies the app refreshes its caches from.
 */
final class CloudStore {
    static final class User {
        String name, password, email, phone;
        List<DeviceRecord> devices = new ArrayList<>();
        List<Timer> timers = new ArrayList<>();
    }

    /** A timer of one device: its schedule (TimerTask JSON without the id) and the state it sets. */
    static final class Timer {
        int id;
        String devid, state;
        JsonObject schedinfo;
    }

    private static final class Seed {
        List<User> users;
    }

    /** A forgotten-password request: the user and the code mailed to them. */
    private static final class Reset {
        User user;
        String code;
    }

    /** A command that cannot be done; becomes the 0xFF reply. */
    private static final class Failure extends Exception {
        final ErrorCode code;

        Failure(ErrorCode code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final CloudServer server;
    private final List<User> users;
    private final Map<String, Reset> resets = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextTimerId = 1;

    CloudStore(CloudServer server, Reader seed) {
        this.server = server;
        users = server.gson.fromJson(seed, Seed.class).users;
        for (User u : users) {
            for (Timer t : u.timers) nextTimerId = Math.max(nextTimerId, t.id + 1);
        }
    }

    void handle(CloudServer.Session s, int code, JsonObject q) {
        ErrorCode err;
        String msg;
        try {
            work(s, code, q);
            return;
        } catch (Failure f) {
            err = f.code;
            msg = f.getMessage();
        } catch (RuntimeException e) { // a body without what the command needs
            err = FAIL;
            msg = String.valueOf(e);
        }
        server.send(s, CMDFF_ServerException.Command, body("CMDCode", code, "code", err.value(), "msg", msg));
    }

    private void work(CloudServer.Session s, int code, JsonObject q) throws Failure {
        switch (code) {
            case CMD00_ConnectRequet.Command:
            case CMD73_SetParameter.Command: // language, os, version, phone time: nothing to keep
                server.send(s, code + 1, null);
                return;
            case CMD02_Login.Command: {
                User f = user(str(q, "username"));
                if (f == null) throw new Failure(USER_NOT_EXIST, "no such user");
                if (!f.password.equals(str(q, "password"))) throw new Failure(PASS_ERROR, "wrong password");
                s.user = f;
                server.send(s, code + 1, body("info", body("name", f.name, "email", f.email)));
                return;
            }
            case CMD0A_Register.Command: {
                String name = str(q, "username"), email = str(q, "email");
                if (name == null || user(name) != null) throw new Failure(USERNAME_EXIST, "user name taken");
                for (User o : users) {
                    if (email != null && email.equalsIgnoreCase(o.email)) throw new Failure(EMAIL_REGISTERED, "email taken");
                }
                User n = new User();
                n.name = name;
                n.password = str(q, "password");
                n.email = email;
                n.phone = str(q, "phone");
                users.add(n);
                server.send(s, code + 1, null);
                return;
            }
            case CMD62_ForgetPassWithVerifySetup1.Command: {
                User f = user(str(q, "username"));
                if (f == null) throw new Failure(USER_NOT_EXIST, "no such user");
                if (f.email == null || !f.email.equalsIgnoreCase(str(q, "email"))) throw new Failure(EMAIL_ERROR, "wrong email");
                Reset r = new Reset();
                r.user = f;
                r.code = String.format("%06d", random.nextInt(1000000));
                String uuid = UUID.randomUUID().toString();
                resets.put(uuid, r);
                System.out.println("[server] mail to " + f.email + ": your verification code is " + r.code);
                server.send(s, code + 1, body("uuid", uuid));
                return;
            }
            case CMD71_VerifyCode.Command:
                reset(q);
                server.send(s, code + 1, null);
                return;
            case CMD64_ForgetPassWithVerifySetup2.Command: {
                Reset r = reset(q);
                if (!r.user.name.equals(str(q, "username"))) throw new Failure(UUID_OR_VALIDATECODE_ERROR, "other user");
                r.user.password = str(q, "newPassword");
                resets.values().remove(r);
                server.send(s, code + 1, null);
                return;
            }
        }
        User u = s.user;
        if (u == null) throw new Failure(FAIL, "not logged in");
        switch (code) {
            case CMD04_GetAllDeviceList.Command:
                server.send(s, code + 1, body("deviceList", u.devices));
                return;
            case CMD06_QueryDeviceStatus.Command:
                server.send(s, code + 1, body("device", dev(u, str(q, "devid"))));
                return;
            case CMD08_ControlDevice.Command: {
                DeviceRecord d = dev(u, str(q, "devid"));
                if (!d.online) throw new Failure(DEVICE_OFFLINE, "device offline");
                d.state = control(d, str(q, "state"));
                server.push(u, code + 1, body("device", d)); // the reply, and to the user's other apps
                return;
            }
            case CMD0C_AddMasterDevice.Command: { // a Wi-Fi device; its mac is its id
                DeviceRecord d = add(u, str(q, "mac"), MAC_EXIST, MAC_BINDED, q);
                d.pid = d.id;
                d.center = d.type == DeviceType.ControlCenter.value();
                break;
            }
            case CMD0E_AddSlaveDevice.Command: { // under the given control centre, else the first
                String pid = str(q, "pid");
                boolean any = pid == null || pid.isEmpty();
                DeviceRecord c = null;
                for (DeviceRecord d : u.devices) {
                    if (d.type == DeviceType.ControlCenter.value() && (any || d.id.equalsIgnoreCase(pid))) { // ControlCenter
                        c = d;
                        break;
                    }
                }
                if (c == null) throw new Failure(any ? NOT_BINDING_MAC : MAC_NOT_EXIST, "no control centre");
                if (!c.online) throw new Failure(MAC_OFFLINE, "control centre offline");
                add(u, str(q, "sn"), PLUGINDEVICE_EXIST, PLUGINDEVICE_BINDED, q).pid = c.id;
                break;
            }
            case CMD10_DelDevice.Command: {
                DeviceRecord d = dev(u, str(q, "devid")), centre = find(u, d.pid);
                // the device's control centre (a Wi-Fi device is its own) must be there to unbind it
                if (!(centre == null ? d : centre).online) throw new Failure(MAC_OFFLINE, "control centre offline");
                for (DeviceRecord c : u.devices) {
                    if (c != d && d.id.equals(c.pid)) throw new Failure(HAS_PLUGIN_DEVICE, "has sub-devices");
                }
                u.devices.remove(d);
                u.timers.removeIf(t -> t.devid.equals(d.id));
                break;
            }
            case CMD12_ModifyDevice.Command: {
                DeviceRecord d = dev(u, str(q, "devid"));
                if (q.has("name")) d.name = str(q, "name");
                if (q.has("place")) d.place = str(q, "place");
                server.send(s, code + 1, body("device", d));
                return;
            }
            case CMD18_AddTimerTask.Command:
            case CMD20_ModifyTimer.Command: {
                JsonObject sched = q.getAsJsonObject("schedinfo");
                JsonObject target = q.has("ctrlinfo") ? q.getAsJsonObject("ctrlinfo").getAsJsonObject("device") : null;
                Timer t;
                if (code == CMD18_AddTimerTask.Command) {
                    if (target == null) throw new Failure(FAIL, "timer without a device");
                    t = new Timer();
                    t.devid = dev(u, str(target, "id")).id;
                    t.id = nextTimerId++;
                    u.timers.add(t);
                } else {
                    t = timer(u, sched.get("id").getAsInt());
                }
                sched.remove("id");
                t.schedinfo = sched;
                if (target != null) t.state = str(target, "state");
                server.send(s, code + 1, null);
                server.push(u, CMD25_ServerQueryTimerResult.Command, timers(u, t.devid));
                return;
            }
            case CMD22_DelTimer.Command: {
                Timer t = timer(u, q.get("id").getAsInt());
                u.timers.remove(t);
                server.send(s, code + 1, null);
                server.push(u, CMD25_ServerQueryTimerResult.Command, timers(u, t.devid));
                return;
            }
            case CMD24_QueryTimer.Command:
                server.send(s, code + 1, timers(u, dev(u, str(q, "devid")).id));
                return;
            case CMD50_Logout.Command:
                s.user = null;
                server.send(s, code + 1, null);
                return;
            case CMD58_ChangePwd.Command:
                if (!u.password.equals(str(q, "oldPassword"))) throw new Failure(PASSWORD_ERROR, "wrong old password");
                u.password = str(q, "newPassword");
                server.send(s, code + 1, null);
                return;
            default:
                throw new Failure(FAIL, "unknown command");
        }
        // add and delete end here: the reply, then the fresh device list
        server.send(s, code + 1, null);
        server.push(u, CMD05_ServerRespondAllDeviceList.Command, body("deviceList", u.devices));
    }

    /**
     * A new online device of u with no state yet (the app shows its default until the device
     * reports), unless id is bound already: to u (mine) or to another user (other).
     */
    private DeviceRecord add(User u, String id, ErrorCode mine, ErrorCode other, JsonObject q) throws Failure {
        if (id == null || id.isEmpty()) throw new Failure(FAIL, "no device id");
        for (User o : users) {
            if (find(o, id) != null) throw new Failure(o == u ? mine : other, "device bound already");
        }
        DeviceRecord d = new DeviceRecord();
        d.id = id;
        d.name = str(q, "name");
        d.place = str(q, "place");
        d.type = q.get("type").getAsInt();
        d.online = true;
        u.devices.add(d);
        return d;
    }

    /**
     * The new state bytes replace the leading ones and the rest (a power socket's readings, an air
     * conditioner's indoor temperature) stays; a power socket's 0xA5 clears its energy and time.
     */
    private static String control(DeviceRecord d, String hex) throws Failure {
        try {
            byte[] n = Utils.hex2Bytes(hex);
            byte[] old = d.state == null ? new byte[0] : Utils.hex2Bytes(d.state);
            if (n == null || n.length == 0) throw new Failure(FAIL, "no state");
            if (d.type == DeviceType.SOCKET.value() && d.id.startsWith("00") && n[0] == (byte) PowerState.clear.value() && old.length >= 9) {
                for (int i = 3; i < 7; i++) old[i] = 0;
                return Utils.byte2Hex(old);
            }
            if (n.length < old.length) {
                System.arraycopy(n, 0, old, 0, n.length);
                n = old;
            }
            return Utils.byte2Hex(n);
        } catch (IOException e) {
            throw new Failure(FAIL, e.getMessage());
        }
    }

    /** A device reports a new state: stored and pushed as 0x09 to its owner's apps. */
    boolean report(String devid, String hex) {
        for (User u : users) {
            DeviceRecord d = find(u, devid);
            if (d != null) {
                try {
                    d.state = Utils.byte2Hex(Utils.hex2Bytes(hex));
                } catch (IOException e) {
                    return false;
                }
                server.push(u, CMD09_ServerControlResult.Command, body("device", d));
                return true;
            }
        }
        return false;
    }

    /** A device goes on or off line: stored and pushed as 0x09 to its owner's apps. */
    boolean online(String devid, boolean online) {
        for (User u : users) {
            DeviceRecord d = find(u, devid);
            if (d != null) {
                d.online = online;
                server.push(u, CMD09_ServerControlResult.Command, body("device", d));
                return true;
            }
        }
        return false;
    }

    String codeOf(String uuid) {
        Reset r = resets.get(uuid);
        return r == null ? null : r.code;
    }

    void print() {
        for (User u : users) {
            for (DeviceRecord d : u.devices) {
                System.out.println(u.name + "  " + d.id + "  type " + d.type + "  " + d.name
                        + (d.online ? "  online" : "  offline") + "  state " + d.state);
            }
        }
    }

    /** CMD25's body: the device's timers, each with its target device carrying the state it sets. */
    private Map<String, Object> timers(User u, String devid) {
        List<Object> list = new ArrayList<>();
        for (Timer t : u.timers) {
            if (!t.devid.equals(devid)) continue;
            JsonObject sched = t.schedinfo.deepCopy();
            sched.addProperty("id", t.id);
            DeviceRecord target = server.gson.fromJson(server.gson.toJson(find(u, devid)), DeviceRecord.class);
            target.state = t.state;
            list.add(body("schedinfo", sched, "ctrlinfo", body("device", target)));
        }
        return body("devid", devid, "timerList", list);
    }

    private Reset reset(JsonObject q) throws Failure {
        Reset r = resets.get(str(q, "uuid"));
        if (r == null) throw new Failure(UUID_OR_VALIDATECODE_ERROR, "unknown request");
        if (!r.code.equals(str(q, "code"))) throw new Failure(VALICODE_NOT_EQUALS, "wrong code");
        return r;
    }

    private User user(String name) {
        for (User u : users) {
            if (u.name.equals(name)) return u;
        }
        return null;
    }

    private static DeviceRecord find(User u, String id) {
        for (DeviceRecord d : u.devices) {
            if (d.id.equalsIgnoreCase(id)) return d;
        }
        return null;
    }

    private static DeviceRecord dev(User u, String id) throws Failure {
        DeviceRecord d = find(u, id);
        if (d == null) throw new Failure(MAC_NOT_EXIST, "no such device");
        return d;
    }

    private static Timer timer(User u, int id) throws Failure {
        for (Timer t : u.timers) {
            if (t.id == id) return t;
        }
        throw new Failure(FAIL, "no such timer");
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> body(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
