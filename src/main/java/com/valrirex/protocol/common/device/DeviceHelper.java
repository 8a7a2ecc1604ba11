/*
 * Static helpers that create CommonDevice objects, serialise them, and work with state masks. Both
 * public creation methods turn their arguments into plain values and then call buildDevice.
 * buildDevice needs a DeviceParser installed through setParser first; without one, every creation
 * throws IOException. The mask and state helpers mostly delegate to the device itself. applyMask
 * works only on byte arrays and merges a masked update into an existing state.
 */
package com.valrirex.protocol.common.device;

import com.valrirex.protocol.common.Utils;
import com.valrirex.protocol.common.device.entity.PlugDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 设备相关操作的Helper类
 */
public final class DeviceHelper {
        /**
         * Shared by all callers and null until setParser runs. Every device creation depends on
         * it.
         */
        private static DeviceParser parser;

        /**
         * 根据indexList生成mask字节符
         */
        public static byte[] encodeMask(CommonDevice device, List<Integer> indexList) throws IOException {
                // A null or empty list returns null without calling the device.
                if (indexList == null || indexList.size() == 0) return null;
                return device.writeMask(indexList);
        }

        /**
         * 根据mask字节符得到indexList
         */
        public static List<Integer> decodeMask(CommonDevice device, byte[] mask) throws IOException {
                // A null or empty mask returns null without calling the device.
                if (mask == null || mask.length == 0) return null;
                return device.readMask(mask);
        }

        /**
         * 根据mask和newState生成对应的state
         */
        public static byte[] generateState(CommonDevice device, byte[] mask, byte[] newState) throws IOException {
                return device.generateState(mask, newState);
        }

        /**
         * 根据oldState和筛选后的newState运行mask操作
         */
        public static byte[] applyMask(byte[] oldState, byte[] mask, byte[] newState) throws Exception {
                // 重新设置内部字节数据
                if (mask == null || mask.length == 0) return oldState;
                // On a length mismatch the message is logged and oldState comes back unchanged.
                // newState must be at least as long as oldState.
                if (mask.length != oldState.length) {// 一般不应该出现这样的情况
                        Logger.log("generate new state error: mask length is not equals with oldState length", Logger.LEVEL_DEBUG);
                } else {
                        int length = oldState.length;
                        for (int i = 0; i < length; i++) {
                                // Bits set in the mask keep the old value and bits clear in the
                                // mask take the new one. For example, old 1100, mask 1010 and new
                                // 0101 give 1000 | 0101 = 1101. oldState is modified in place and
                                // is also the return value.
                                oldState[i] = (byte) ((oldState[i] & mask[i]) | (~mask[i] & newState[i]));
                        }
                }
                return oldState;
        }

        /**
         * 序列化device对象中的state
         */
        public static byte[] encodeState(CommonDevice device) throws IOException {
                return device.writeState();
        }

        /**
         * 创建一个通用设备实体
         *
         * @param sn             设备SN
         * @param wifi_type      wifi模块类型
         * @param isCenter       是否属于中智能设备，true-是；false或null-不是
         * @param isOnline       设备在线状态，true-在线；false或null-设备不在线
         * @param state          设备状态的十六进制字符串
         * @param baseSwitchNums 附加参数（未使用）
         * @return 通用设备实体
         * @throws IOException IO异常
         */
        public static CommonDevice createDevice(String sn, int wifi_type, Boolean isCenter, Boolean isOnline, String state, String baseSwitchNums) throws IOException {
                byte[] stateBytes = null;
                // A null hex string leaves stateBytes null, so buildDevice falls back to the
                // device's default state.
                if (state != null) {
                        stateBytes = Utils.hex2Bytes(state);
                }
                // Null Booleans become false. baseSwitchNums is not forwarded, so defaultState
                // receives null.
                return buildDevice(sn, wifi_type, isCenter == null ? false : isCenter, isOnline == null ? false : isOnline, stateBytes, null);
        }

        /**
         * 根据7字节SN，创建一个新的通用设备实体
         *
         * @param sn             设备SN,必须为7字节
         * @param wifi_type      wifi连接类型
         * @param isCenter       是否是中智能设备,1表示 是;其它表示 否
         * @param isOnline       是否在线，1表示 在线;其它表示 离线
         * @param state          设备当前的状态
         * @return 通用设备实体
         * @throws Exception SN长度不为7字节或解析失败
         */
        public static CommonDevice createDeviceFromSn(byte[] sn, byte wifi_type, byte isCenter, byte isOnline, byte[] state) throws Exception {
                // The raw 7-byte SN is converted to a hex string before it reaches buildDevice.
                if (sn.length != 7) {
                        throw new Exception("data is illegal");
                }
                // Only the byte value 1 counts as true. Any other value, such as 2, gives false.
                return buildDevice(Utils.byte2Hex(sn), wifi_type, isCenter == 1, isOnline == 1, state, null);
        }

        /**
         * @deprecated
         */
        @Deprecated
        public static byte[] encodeDevice(CommonDevice device) throws IOException {
                byte[] data = device.write();
                // Layout is one category byte, one type byte, then the body from write(). The
                // casts keep only the low 8 bits of category and type.
                byte encoded[] = new byte[data.length + 2];
                encoded[0] = (byte) device.getCategory();
                encoded[1] = (byte) device.getType();
                System.arraycopy(data, 0, encoded, 2, data.length);
                return encoded;
        }

        /**
         * @deprecated
         */
        @Deprecated
        public static CommonDevice decodeDevice(byte[] data) throws Exception {
                // Input must be longer than 10 bytes. The first two bytes select the device class
                // and the rest is the body.
                if (data == null || data.length <= 10) {
                        throw new Exception("data is illegal");
                }
                CommonDevice device = null;
                byte category = data[0];
                byte type = data[1];
                byte[] body = Utils.subData(data, 2, data.length - 2);
                // Category 0 with type 0 or 7, or category 1 with any type, is parsed as a
                // PlugDevice. Every other combination leaves device null and throws below.
                switch (category) {
                        case 0:
                                switch (type) {
                                        case 0:
                                        case 7:
                                                device = (PlugDevice) new PlugDevice().read(body);
                                                break;
                                }
                                break;
                        case 1:
                                device = (PlugDevice) new PlugDevice().read(body);
                                break;
                }
                if (device == null) {
                        throw new Exception("Parse error, unkonwn device type");
                }
                return device;
        }


        public static void setParser(DeviceParser parser) {
                DeviceHelper.parser = parser;
        }


        /**
         * 根据SN，创建一个新的通用设备实体
         *
         * @param sn             设备SN
         * @param wifi_type      wifi连接类型
         * @param isCenter       是否是中智能设备
         * @param isOnline       是否在线
         * @param state          设备当前的状态
         * @param baseSwitchNums 传给默认设备状态的附加参数
         * @return 通用设备实体
         * @throws IOException 无法解析设备类型
         */
        private static CommonDevice buildDevice(String sn, int wifi_type, boolean isCenter, boolean isOnline, byte[] state, String baseSwitchNums) throws IOException {
                CommonDevice device = null;
                if (parser != null) {
                        // The parser receives the state as hex and picks the concrete device
                        // subclass. A null return means the type is unknown.
                        device = parser.parseFromDevice(sn, wifi_type, Utils.byte2Hex(state));
                }
                if (device == null) {
                        throw new IOException("Parse device:" + sn + " error, unkonwn device type:" + wifi_type);
                }
                // These arguments overwrite whatever id, online flag, center flag and type the
                // parser set.
                device.setId(sn);
                device.setOnline(isOnline);
                device.setCenter(isCenter);
                device.setType(wifi_type);

                // A non-empty state is parsed. If parsing throws, defaultState is used instead, so
                // one bad state does not stop creation.
                if (state != null && state.length > 0) {
                        try {
                                device.readState(state);// 解析设备当前状态,若此处解析失败，使用默认设备状态
                        } catch (Exception e) {
                                Logger.logWithThrowable("Parse device state error, use device default state", Logger.LEVEL_ERROR, e);
                                device.defaultState(baseSwitchNums);
                        }
                } else {
                        Logger.log("Device state is null, use device default state", Logger.LEVEL_DEBUG);
                        device.defaultState(baseSwitchNums);
                }
                return device;
        }

        /**
         * 设备解析接口，允许外部实现，然后将具体的设备类型给解析出来
         */
        public interface DeviceParser {
                /**
                 * Implementations return null for an unrecognised wifi_type, and buildDevice turns
                 * that null into an IOException.
                 */
                public CommonDevice parseFromDevice(String sn, int wifi_type, String state);
        }

}
