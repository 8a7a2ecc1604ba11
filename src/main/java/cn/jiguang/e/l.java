/*
 * Collects installed services that answer the action JCoreInterface.a_3 and pass a package check,
 * and starts background work on a separate thread. A static initializer builds the string table z,
 * and every log tag, message, meta-data key, class name and permission suffix below is read from
 * it. access$3700 queries the package manager and calls the private check a(PackageManager,
 * String) for each candidate. a(Context, long) hands its arguments to an m instance and runs it on
 * a new thread.
 */
package cn.jiguang.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;

import java.util.ArrayList;
import java.util.List;

public final class l {
  /**
   * Assigned by the static initializer only after slot 15 is written; the methods below read
   * indexes 0 through 15.
   */
  static final String[] z;

  // Decodes the obfuscated string table
  static {
    String[] strings = new String[16];
    int index = 0;
    String encoded = "";
    // state chooses the slot for the string being decoded: -1 stores into slot 0, then states 0
    // through 14 store into slots 1 through 15.
    int state = -1;
    outer: while (true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int ready;
      if (length <= 1) {
        ready = 0;
      } else {
        ready = 1;
      }
      while (true) {
        if (ready == 0) {
          // Each pass XORs one character with a key chosen by its position modulo 5, then returns
          // to the length test, which sends it back until pos reaches the end.
          int keyIndex = pos;
          char[] buffer = chars;
          while (true) {
            char ch = buffer[pos];
            int key;
            switch (keyIndex % 5) {
              case 0:
                key = 1;
                break;
              case 1:
                key = 43;
                break;
              case 2:
                key = 33;
                break;
              case 3:
                key = 23;
                break;
              default:
                key = 1;
                break;
            }
            buffer[pos] = (char) (key ^ ch);
            pos = keyIndex + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyIndex = pos;
            pos = length;
          }
          ready = 1;
          continue;
        }
        // Once every character has been transformed, the string is interned and stored, and the
        // switch advances index and state before restarting the outer loop on the next encoded
        // string.
        if (length <= pos) {
          String decoded = new String(chars).intern();
          switch (state) {
            case 0:
              strings[index] = decoded;
              index = 2;
              encoded = "";
              state = 1;
              continue outer;
            case 1:
              strings[index] = decoded;
              index = 3;
              encoded = "";
              state = 2;
              continue outer;
            case 2:
              strings[index] = decoded;
              index = 4;
              encoded = "";
              state = 3;
              continue outer;
            case 3:
              strings[index] = decoded;
              index = 5;
              encoded = "";
              state = 4;
              continue outer;
            case 4:
              strings[index] = decoded;
              index = 6;
              encoded = "";
              state = 5;
              continue outer;
            case 5:
              strings[index] = decoded;
              index = 7;
              encoded = "";
              state = 6;
              continue outer;
            case 6:
              strings[index] = decoded;
              index = 8;
              encoded = "";
              state = 7;
              continue outer;
            case 7:
              strings[index] = decoded;
              index = 9;
              encoded = "";
              state = 8;
              continue outer;
            case 8:
              strings[index] = decoded;
              index = 10;
              encoded = "";
              state = 9;
              continue outer;
            case 9:
              strings[index] = decoded;
              index = 11;
              encoded = "";
              state = 10;
              continue outer;
            case 10:
              strings[index] = decoded;
              index = 12;
              encoded = "";
              state = 11;
              continue outer;
            case 11:
              strings[index] = decoded;
              index = 13;
              encoded = "";
              state = 12;
              continue outer;
            case 12:
              strings[index] = decoded;
              index = 14;
              encoded = "";
              state = 13;
              continue outer;
            case 13:
              strings[index] = decoded;
              index = 15;
              encoded = "";
              state = 14;
              continue outer;
            // Only the final state publishes the array to z and leaves the loop, so z is never
            // seen half filled.
            case 14:
              strings[index] = decoded;
              z = strings;
              break outer;
            default:
              strings[index] = decoded;
              index = 1;
              encoded = "";
              state = 0;
              continue outer;
          }
        }
        ready = 0;
      }
    }
  }

  // Collects the exported, enabled services of other packages that answer the action and pass the package check
  static List access$3700(Context context) {
    cn.jiguang.c.d.c(z[8], z[15]);
    List list;
    // A null context is logged and gives null, not an empty list.
    if (context == null) {
      cn.jiguang.c.d.g(z[8], z[13]);
      list = null;
    } else {
      list = new ArrayList<>();
      PackageManager packageManager = context.getPackageManager();
      Intent intent = new Intent();
      intent.setAction(JCoreInterface.a_3);
      List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0);
      // Gives null when nothing resolves, but an empty list when services resolve and none pass
      // the filters, so the two empty results differ.
      if (resolveInfos != null && resolveInfos.size() != 0) {
        for (int i = 0; i < resolveInfos.size(); i++) {
          ServiceInfo serviceInfo = resolveInfos.get(i).serviceInfo;
          String name = serviceInfo.name;
          String packageName = serviceInfo.packageName;
          // The conditions run left to right, so the package check a(packageManager, packageName)
          // runs only for named, exported and enabled services outside the excluded package.
          if (name != null && packageName != null && !TextUtils.isEmpty(name)
              && !TextUtils.isEmpty(packageName) && serviceInfo.exported && serviceInfo.enabled
              && !cn.jiguang.b.a_2.c_2.equals(packageName) && a(packageManager, packageName)) {
            cn.jiguang.c.d.c(z[8],
                new StringBuilder(z[14]).append(packageName).append("").append(name).append("")
                    .toString());
            list.add(new ComponentName(packageName, name));
          }
        }
      } else {
        list = null;
      }
    }
    return list;
  }

  /**
   * Returns at once after starting m with delay and context on a fresh thread; an
   * OutOfMemoryError, which Thread.start can throw when no native thread can be created, is logged
   * instead of propagated.
   */
  public static void a(Context context, long delay) {
    try {
      cn.jiguang.c.d.c(z[8], z[12]);
      new Thread(new m(delay, context)).start();
    } catch (OutOfMemoryError e) {
      cn.jiguang.c.d.g(z[8], z[11]);
    }
  }

  // Valid when the package grants the permission, declares the service and carries a 24-character meta-data value
  private static boolean a(PackageManager manager, String packageName) {
    // Keeps its initial true only on the single success return; every other path sets it false.
    boolean valid = true;
    if (manager != null && !TextUtils.isEmpty(packageName)) {
      try {
        // The permission checked is the package name followed by the suffix z[7]; a result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        int permissionResult = manager.checkPermission(packageName + l.z[7], packageName);
        // 128 is PackageManager.GET_META_DATA, without which metaData is not filled in.
        ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, 128);
        // An app with no meta-data falls through to false without logging.
        if (applicationInfo != null && applicationInfo.metaData != null) {
          String value = applicationInfo.metaData.getString(l.z[9]);
          Intent intent = new Intent();
          // An explicit intent for class z[2] inside the package resolves only if that package
          // declares the service.
          intent.setClassName(packageName, l.z[2]);
          List<ResolveInfo> services = manager.queryIntentServices(intent, 0);
          cn.jiguang.c.d.e(l.z[8],
              new StringBuilder(l.z[5]).append(permissionResult).append(l.z[0]).append(value)
                  .append(l.z[4])
                  .append(services == null ? (Object) l.z[10] : (Object) Integer.valueOf(services.size())).toString());
          // Example: a granted permission, one matching service and a 24-character value return
          // true, while a 23-character value or zero services return false.
          if (permissionResult == 0 && services != null && services.size() != 0 && !TextUtils.isEmpty(value)
              && value.length() == 24) {
            return valid;
          }
        }
        valid = false;
      } catch (PackageManager.NameNotFoundException e) {
        // Raised when the package is not installed, so it is rejected.
        cn.jiguang.c.d.g(l.z[8], new StringBuilder(l.z[6]).append(packageName).toString());
        valid = false;
      } catch (Exception e) {
        // Any other exception is logged with its text and the package is rejected.
        cn.jiguang.c.d.g(l.z[8], new StringBuilder(l.z[1]).append(e).toString());
        valid = false;
      }
    } else {
      // A null manager or an empty package name is rejected without any query.
      cn.jiguang.c.d.c(l.z[8], l.z[3]);
      valid = false;
    }
    return valid;
  }
}
