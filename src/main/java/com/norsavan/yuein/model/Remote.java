package com.norsavan.yuein.model;

/**
 * The air conditioner IR code groups tried when matching a remote, one row per brand in the
 * order of MatchActivity's brand list: column 0 is the brand's number of groups, columns 1.. its
 * group numbers (sent as AirControl's groupNum). Group numbers rise through the table, so the
 * last number of the last row is the highest.
 */
public class Remote {

	public static int[][] g_remote_arc_info = {
		{ 6, 1, 2, 3, 4, 5, 6 }, // gree
		{ 5, 7, 8, 9, 10, 11 }, // midea
		{ 4, 12, 13, 14, 15 }, // changhong
		{ 4, 16, 17, 18, 19 }, // chigo
		{ 5, 20, 21, 22, 23, 24 }, // panasonic
		{ 5, 25, 26, 27, 28, 29 }, // haier
		{ 4, 30, 31, 32, 33 }, // mitsubishi
		{ 3, 34, 35, 36 }, // galanz
		{ 4, 37, 38, 39, 40 }, // kelon
		{ 4, 41, 42, 43, 44 }, // aux
		{ 4, 45, 46, 47, 48 }, // sharp
		{ 5, 49, 50, 51, 52, 53 }, // daikin
		{ 4, 54, 55, 56, 57 }, // hisense
		{ 4, 58, 59, 60, 61 }, // fujitsu
		{ 3, 62, 63, 64 }, // hualing
		{ 4, 65, 66, 67, 68 }, // lg
		{ 4, 69, 70, 71, 72 }, // hitachi
		{ 4, 73, 74, 75, 76 }, // tcl
		{ 3, 77, 78, 79 }, // sanyo
		{ 3, 80, 81, 82 }, // whirlpool
		{ 3, 83, 84, 85 }, // rowa
		{ 3, 86, 87, 88 }, // electrolux
		{ 3, 89, 90, 91 }, // york
		{ 3, 92, 93, 94 }, // aucma
		{ 3, 95, 96, 97 }, // chunlan
		{ 3, 98, 99, 100 }, // shinco
		{ 4, 101, 102, 103, 104 }, // samsung
		{ 4, 105, 106, 107, 108 }, // carrier
		{ 3, 109, 110, 111 }, // raybo
		{ 3, 112, 113, 114 }, // frestech
		{ 3, 115, 116, 117 }, // mcquay
		{ 3, 118, 119, 120 }, // huifeng
		{ 3, 121, 122, 123 }, // nanfeng
		{ 3, 124, 125, 126 }, // daewoo
		{ 3, 127, 128, 129 }, // sast
		{ 3, 130, 131, 132 }, // shengfeng
		{ 3, 133, 134, 135 }, // yair
		{ 3, 136, 137, 138 }, // wanbao
		{ 3, 139, 140, 141 }, // boerka
		{ 3, 142, 143, 144 }, // tianyuan
		{ 3, 145, 146, 147 }, // dongbao
		{ 3, 148, 149, 150 }, // feilu
		{ 3, 151, 152, 153 }, // yoko
		{ 3, 154, 155, 156 }, // shuanglu
		{ 3, 157, 158, 159 }, // liangyu
		{ 3, 160, 161, 162 }, // littleswan
		{ 3, 163, 164, 165 }, // sova
		{ 3, 166, 167, 168 }, // langer
		{ 3, 169, 170, 171 }, // huangguan
		{ 3, 172, 173, 174 }, // zhongli
		{ 3, 175, 176, 177 }, // talandi
		{ 3, 178, 179, 180 }, // wufeng
		{ 4, 181, 182, 183, 184 }, // others1
		{ 4, 185, 186, 187, 188 }, // others2
	};
}
