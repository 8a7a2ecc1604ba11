/*
 * Turns a server error from the protocol library into a localized message for the user. The
 * exception's integer code goes through ErrorCode.valueOf(int) to an enum constant, and
 * handleError maps that constant to a string resource; several codes share one message. Numbers
 * the enum does not list become FAIL and get the generic failure text.
 */
package com.norsavan.yuein.helper;

import android.content.Context;

import com.norsavan.yuein.R;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;

public class ErrorHelper {

    /**
     * Returns the text for the error's code; every branch, including the default, assigns message,
     * so a string resource is always looked up.
     */
    public static String handleError(Context context, CMDFF_ServerException error) {
        String message;
        // This is the custom valueOf(int) declared below, not the enum's built-in valueOf(String);
        // an unknown number comes back as FAIL instead of throwing.
        ErrorCode code = ErrorCode.valueOf(error.getCode());
        switch (code) {
            // Codes 2 and 49 share the password message; PASSWORD_NOT_EQULAS further down uses the
            // same string.
            case PASSWORD_ERROR:
            case PASS_ERROR:
                message = context.getString(R.string.error_password);
                break;
            case USER_NOT_EXIST:
                message = context.getString(R.string.error_username_not_exist);
                break;
            // Codes 24, 30 and 31 all show the validation-code message.
            case UUID_OR_VALIDATECODE_ERROR:
            case VALICODE_INVALIDE:
            case VALICODE_NOT_EQUALS:
                message = context.getString(R.string.error_validate_code);
                break;
            case USERNAME_EXIST:
                message = context.getString(R.string.error_username_exist);
                break;
            // The device-offline message covers both MAC_OFFLINE (5) and DEVICE_OFFLINE (56).
            case MAC_OFFLINE:
            case DEVICE_OFFLINE:
                message = context.getString(R.string.error_mac_offline);
                break;
            // In this group and the next two, the device and sub-device variants of the same
            // condition share one message, e.g. 6 and 36 both show the "already exists" text.
            case MAC_EXIST:
            case PLUGINDEVICE_EXIST:
                message = context.getString(R.string.error_mac_exist);
                break;
            case MAC_NOT_EXIST:
            case PLUGINDEVICE_NOT_EXIST:
                message = context.getString(R.string.error_mac_not_exist);
                break;
            case NOT_BINDING_MAC:
                message = context.getString(R.string.error_mac_not_binded);
                break;
            case MAC_BINDED:
            case PLUGINDEVICE_BINDED:
                message = context.getString(R.string.error_mac_binded);
                break;
            case EMAIL_ERROR:
                message = context.getString(R.string.error_email);
                break;
            case USER_FORBID:
                message = context.getString(R.string.error_user_forbid);
                break;
            case MAC_PASS_ERROR:
                message = context.getString(R.string.error_mac_pass);
                break;
            case PASSWORD_NOT_EQULAS:
                message = context.getString(R.string.error_password);
                break;
            case EMAIL_REGISTERED:
            case EMAIL_BIND_OTHER:
                message = context.getString(R.string.error_email_registered);
                break;
            case GROUP_NAME_EXIST:
                message = context.getString(R.string.error_group_name_exist);
                break;
            case BUSY:
                message = context.getString(R.string.error_busy);
                break;
            case MAC_UNBIND_SN:
                message = context.getString(R.string.error_mac_unbined_sn);
                break;
            case PHONE_REGISTERED:
            case PHONE_BIND_OTHER:
                message = context.getString(R.string.error_phone_registed);
                break;
            case CITY_WRONG:
            case UNKNOWCITY:
                message = context.getString(R.string.error_city);
                break;
            case GROUP_NOT_EXIST:
                message = context.getString(R.string.error_group_not_exist);
                break;
            // Code 63 is shown as a failed delete rather than getting a message of its own.
            case HAS_PLUGIN_DEVICE:
                message = context.getString(R.string.error_delete_fail);
                break;
            // Reached by FAIL and PLUGINDEVICE_PASS_ERROR, the two constants without a case above;
            // any unlisted server number also lands here, because valueOf maps it to FAIL.
            default:
                message = context.getString(R.string.error_fail);
                break;
        }
        return message;
    }

    /**
     * Server error codes. Each constant stores its wire number, which value() returns. The numbers
     * are sparse: 10, 12, 13 and others have no constant.
     */
    public enum ErrorCode {

    /*Errors of Server*/
        FAIL(1),
        PASS_ERROR(2),
        USER_NOT_EXIST(3),
        USERNAME_EXIST(4),
        MAC_OFFLINE(5),
        MAC_EXIST(6),
        MAC_NOT_EXIST(7),
        NOT_BINDING_MAC(8),
        EMAIL_ERROR(9),
        USER_FORBID(11),
        MAC_PASS_ERROR(14),
        MAC_BINDED(15),
        PASSWORD_NOT_EQULAS(17),
        UUID_OR_VALIDATECODE_ERROR(24),
        EMAIL_REGISTERED(28),
        VALICODE_INVALIDE(30),
        VALICODE_NOT_EQUALS(31),
        /* errors for sub device */
        PLUGINDEVICE_NOT_EXIST(32),
        PLUGINDEVICE_BINDED(33),
        PLUGINDEVICE_PASS_ERROR(34),
        PLUGINDEVICE_EXIST(36),

        GROUP_NAME_EXIST(39),
        BUSY(40),
        MAC_UNBIND_SN(42),
        PASSWORD_ERROR(49),
        PHONE_REGISTERED(51),
        CITY_WRONG(52),
        UNKNOWCITY(53),
        EMAIL_BIND_OTHER(54),
        PHONE_BIND_OTHER(55),
        DEVICE_OFFLINE(56),
        GROUP_NOT_EXIST(57),
        HAS_PLUGIN_DEVICE(63);
        /**
         * The number passed to the constructor; valueOf(int) does not read it and repeats the same
         * numbers in its own switch.
         */
        private int value;

        ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Maps a wire number to its constant with an explicit switch that mirrors the constructor
         * arguments, so a new constant needs a case here too or it will decode as FAIL. For
         * example, 56 gives DEVICE_OFFLINE and 10 gives FAIL. 1, 0 and negative numbers all take
         * the default.
         */
        public static ErrorCode valueOf(int value) {
            ErrorCode code;
            switch (value) {
                case 2:
                    code = PASS_ERROR;
                    break;
                case 3:
                    code = USER_NOT_EXIST;
                    break;
                case 4:
                    code = USERNAME_EXIST;
                    break;
                case 5:
                    code = MAC_OFFLINE;
                    break;
                case 6:
                    code = MAC_EXIST;
                    break;
                case 7:
                    code = MAC_NOT_EXIST;
                    break;
                case 8:
                    code = NOT_BINDING_MAC;
                    break;
                case 9:
                    code = EMAIL_ERROR;
                    break;
                case 11:
                    code = USER_FORBID;
                    break;
                case 14:
                    code = MAC_PASS_ERROR;
                    break;
                case 15:
                    code = MAC_BINDED;
                    break;
                case 17:
                    code = PASSWORD_NOT_EQULAS;
                    break;
                case 24:
                    code = UUID_OR_VALIDATECODE_ERROR;
                    break;
                case 28:
                    code = EMAIL_REGISTERED;
                    break;
                case 30:
                    code = VALICODE_INVALIDE;
                    break;
                case 31:
                    code = VALICODE_NOT_EQUALS;
                    break;
                case 32:
                    code = PLUGINDEVICE_NOT_EXIST;
                    break;
                case 33:
                    code = PLUGINDEVICE_BINDED;
                    break;
                case 34:
                    code = PLUGINDEVICE_PASS_ERROR;
                    break;
                case 36:
                    code = PLUGINDEVICE_EXIST;
                    break;
                case 39:
                    code = GROUP_NAME_EXIST;
                    break;
                case 40:
                    code = BUSY;
                    break;
                case 42:
                    code = MAC_UNBIND_SN;
                    break;
                case 49:
                    code = PASSWORD_ERROR;
                    break;
                case 51:
                    code = PHONE_REGISTERED;
                    break;
                case 52:
                    code = CITY_WRONG;
                    break;
                case 53:
                    code = UNKNOWCITY;
                    break;
                case 54:
                    code = EMAIL_BIND_OTHER;
                    break;
                case 55:
                    code = PHONE_BIND_OTHER;
                    break;
                case 56:
                    code = DEVICE_OFFLINE;
                    break;
                case 57:
                    code = GROUP_NOT_EXIST;
                    break;
                case 63:
                    code = HAS_PLUGIN_DEVICE;
                    break;
                // Covers 1 as well as every number with no constant.
                default:
                    code = FAIL;
                    break;
            }
            return code;
        }

        /**
         * Gives back the number the constant was declared with, e.g. 63 for HAS_PLUGIN_DEVICE.
         */
        public int value() {
            return value;
        }
    }
}
