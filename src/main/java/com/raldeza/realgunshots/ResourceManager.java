/*
 * Holds the app's fixed resource tables and passes a chosen gun between Android Intents. GunInfos
 * builds one GunInfo per weapon from a drawable ID, a raw sound ID, a category label taken from
 * allSerials and a set of numeric tuning values, grouped by category in array order.
 * globalSoundIDs and globalBitmapIDs list resources shared by every gun, and GetTotalRes counts
 * them. A gun travels between screens only as its position in GunInfos, which StoreGunInfoToIntent
 * writes, GetGunInfoFromIntent reads back and PassGunInfo forwards, so sender and receiver must
 * agree on the array's order.
 */
package com.raldeza.realgunshots;

import android.content.Intent;

import com.raldeza.realgunshots.vs.GunPlayBaseView;

/**
 * Store data for all the needed resource: sound and bitmaps
 * 
 * 
 */
public class ResourceManager {
	/**
	 * Extra key under which all three Intent helpers below store or read the gun's int index. They
	 * must use the same key, or GetGunInfoFromIntent and PassGunInfo fall back to their default
	 * index 0.
	 */
	private static final String Key_GunInfoIndex = "com.raldeza.realgunshots.Key_GunInfoIndex";

	/**
	 * all the data in this array must be properly filled.
	 */
	public static final String allSerials[] = { "Handguns", "Shotguns",
			"Sub-Machine Guns", "Assault Rifles", "Sniper Rifles",
			"Machine Guns", "Rocket Launchers", "Misc Weapons" };

	/**
	 * this is an array of gun infos. Holding all needed data to display & play
	 * a gun.
	 * 
	 */
	public static final GunInfo GunInfos[] = {
			// drawable, sound, serial, name, then display and playback parameters

			//Handguns
			new GunInfo(R.drawable.handgun_desert_eagle, R.raw.deagle_fire,
					allSerials[0], "Desert Eagle .50 AE", 0, .3f, .08f, 7,
					5, 2, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_taurus_66, R.raw.bang,
					allSerials[0], "Taurus Model 66 .357 Magnum", 0, .3f,
					.065f, 6, 5, 3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_usp_45, R.raw.usp_fire,
					allSerials[0], "H&K USP .45 Tactical", 0, .3f, 0, 12,
					5, 2, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_glock_18, R.raw.glock18_fire,
					allSerials[0], "Glock18 Select Fire", 0, .3f, .05f,
					20, 5, 2, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_sig_p228, R.raw.sig_p228_fire,
					allSerials[0], "SIG P228", 0, .3f, .05f, 13, 5, 2,
					false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_beretta96_brigadier,
					R.raw.beretta96_fire, allSerials[0], "Beretta 96 Brigadier",
					0, .3f, .03f, 15, 5, 2, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_beretta96_brigadier_inox,
					R.raw.beretta96_fire, allSerials[0],
					"Beretta 96 Brigadier Inox", 0, .3f, .07f, 15, 5, 2,
					false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_fn_five_seven,
					R.raw.fn_five_seven_fire, allSerials[0], "FN Five-Seven", 0,
					.3f, 0, 20, 5, 2, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_taurus_44, R.raw.bang,
					allSerials[0], "Taurus Model 44 .44 Magnum", 0, .3f,
					.05f, 6, 5, 3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_colt_1911, R.raw.colt1911_fire,
					allSerials[0], "Colt M1911 A1", 0, .3f, .03f, 7, 5, 3,
					false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_raging_bull,
					R.raw.raging_bull_fire, allSerials[0], "Taurus Raging Bull",
					0, .3f, .065f, 6, 5, 3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_jericho941, R.raw.jericho941_fire,
					allSerials[0], "Jericho 941", 0, .3f, 0, 9, 5, 3,
					false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_mauserc96, R.raw.mauserc96_fire,
					allSerials[0], "Mauser C96", 0, .3f, 0, 10, 5, 3,
					false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_p99, R.raw.p99_fire, allSerials[0],
					"Walther P99", -0.01f, .3f, 0, 12, 5, 3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_ruger_sr9, R.raw.ruger_sr9_fire,
					allSerials[0], "Ruger SR9", -0.01f, .3f, .03f, 10, 5,
					3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_mp443, R.raw.mp443_fire,
					allSerials[0], "MP-443 Grach", -0.01f, .3f, -.03f, 17,
					5, 3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_mk23, R.raw.mk23_fire,
					allSerials[0], "H&K MK23", -0.01f, .3f, -.03f, 12, 5,
					3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_browning_hp, R.raw.browning_hp_fire,
					allSerials[0], "Browning Hi-Power", -0.01f, .3f, .05f,
					13, 5, 3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_springfield_xd45, R.raw.xd45_fire,
					allSerials[0], "Springfield XD .45 ACP", -0.01f, .3f,
					.05f, 13, 5, 3, false,5.0f,.1f,.04f),
			new GunInfo(R.drawable.handgun_ppk, R.raw.ppk_fire, allSerials[0],
					"Walther PPK", -0.005f, .3f, .02f, 8, 5, 3, false,5.0f,.1f,.04f),

			//Shotguns
			new GunInfo(R.drawable.shotgun_benelli_m3_super90,
					R.raw.benelli_m3_super90_fire, allSerials[1],
					"Benelli M3 Super90", 0, .45f, .1f, 8, 5, 2, false,2.0f,.14f,.04f),
			new GunInfo(R.drawable.shotgun_w1200, R.raw.w1200_fire,
					allSerials[1], "W1200", 0, .35f, .07f, 7, 5, 2, false,2.0f,.14f,.04f),
			new GunInfo(R.drawable.shotgun_spas12, R.raw.spas12_fire,
					allSerials[1], "Franchi SPAS-12", 0, .35f, .37f, 8, 5,
					2, false,2.0f,.05f,.008f),
			new GunInfo(R.drawable.shotgun_aa12, R.raw.aa12_fire,
					allSerials[1], "AA-12", 0, .35f, .2f, 12, 5, 2, true,2.0f,.05f,.008f),
			new GunInfo(R.drawable.shotgun_browning_takedown,
					R.raw.browning_takedown_fire, allSerials[1],
					"Browning Takedown .22 LR", 0, .35f, .1f, 7, 5, 2,
					false,2.0f,.14f,.04f),
			new GunInfo(R.drawable.shotgun_remington870,
					R.raw.remington870_fire, allSerials[1], "Remington 870", 0,
					.35f, .05f, 12, 5, 2, false,2.0f,.14f,.04f),
			new GunInfo(R.drawable.shotgun_ksg, R.raw.ksg_fire,
					allSerials[1], "Kel-Tec KSG", 0, .35f, .05f, 13, 5, 2,
					false,2.0f,.14f,.04f),

			// Sub-Machine Guns
			new GunInfo(R.drawable.submachinegun_mp5_navy, R.raw.mp5_navy_fire,
					allSerials[2], "H&K Mp5 Navy", 0, .25f, .18f, 30, 4, 2,
					true,2.0f,.045f,.04f),
			new GunInfo(R.drawable.submachinegun_steyr_tmp,
					R.raw.steyr_tmp_fire, allSerials[2],
					"Steyr Tactical Machine Pistol", 0, .25f, 0, 30, 3, 1,
					true,2.0f,.037f,.04f),
			new GunInfo(R.drawable.submachinegun_fn_p90, R.raw.fn_p90,
					allSerials[2], "FN P90", 0, .25f, .39f, 50, 3, 1, true,2.0f,.0375f,.04f),
			new GunInfo(R.drawable.submachinegun_ingram_mac10,
					R.raw.ingram_mac10_fire, allSerials[2], "Ingram MAC-10", 0,
					.2f, .15f, 30, 3, 1, true,2.0f,.1f,.04f),
			new GunInfo(R.drawable.submachinegun_mp40, R.raw.mp40_fire,
					allSerials[2], "MP 40", 0, .2f, .05f, 32, 3, 1, true,2.0f,.0185f,.01f),
			new GunInfo(R.drawable.submachinegun_ump45, R.raw.ump45_fire,
					allSerials[2], "H&K UMP45", 0, .2f, .16f, 25, 4, 2, true,2.0f,.025f,.0001f),
			new GunInfo(R.drawable.submachinegun_thompson, R.raw.thompson_fire,
					allSerials[2], "Thompson M1A1", 0, .2f, .01f, 25, 4,
					2, true,1.5f,.02f,.01f),
			new GunInfo(R.drawable.submachinegun_mp7a1, R.raw.mp7a1_fire,
					allSerials[2], "H&K MP7A1", 0, .2f, .25f, 40, 3, 1,
					true,1.5f,.02f,.01f),
			new GunInfo(R.drawable.submachinegun_ppsh41, R.raw.ppsh41_fire,
					allSerials[2], "PPSh-41", 0, .5f, -.05f, 71, 4, 2, true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.submachinegun_mp9, R.raw.mp9_fire,
					allSerials[2], "B&T MP9", 0, .25f, .02f, 30, 4, 2,
					true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.submachinegun_uzi, R.raw.uzi_fire,
					allSerials[2], "UZI", 0, .25f, .12f, 25, 4, 2,
					true,1.5f,.0515f,.0026f),

			// Assault Rifles
			new GunInfo(R.drawable.assaultrifle_ak47, R.raw.ak47_fire,
					allSerials[3], "AK-47", 0, .2f, .12f, 30, 4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_g36c, R.raw.g36c_fire,
					allSerials[3], "H&K G36C", 0, .2f, .21f, 30, 3, 1,
					true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_gewehr43, R.raw.gewehr43_fire,
					allSerials[3], "Gewehr 43", 0, .3f, .12f, 10, 6, 3,
					true,1.5f,.074f,.0026f),
			new GunInfo(R.drawable.assaultrifle_famasf1, R.raw.famasf1_fire,
					allSerials[3], "Famas F1", 0, .2f, .3f, 25, 3, 1,
					true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_m16, R.raw.m16_fire,
					allSerials[3], "M16", 0, .2f, .21f, 30, 3, 1, true,3.0f,.1f,.0026f),
			new GunInfo(R.drawable.assaultrifle_fs2000, R.raw.fs2000_fire,
					allSerials[3], "FN FS2000 Civilian Model", 0, .2f,
					.23f, 30, 4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_sg552, R.raw.sg552_fire,
					allSerials[3], "Sig SG-552 Commando", 0, .2f, .35f, 30,
					4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_m4a1, R.raw.m4a1_fire,
					allSerials[3], "Colt M4A1 Carbine", 0, .2f, .18f, 30,
					4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_aug, R.raw.aug_fire,
					allSerials[3], "Steyr Aug", 0, .2f, .23f, 30, 4, 2,
					true,3.0f,.073f,.0024f),
			new GunInfo(R.drawable.assaultrifle_hk416, R.raw.hk416_fire,
					allSerials[3], "Heckler & Koch HK416", 0, .25f, .29f,
					30, 4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_tar21, R.raw.tar21_fire,
					allSerials[3], "Tar 21", 0, .25f, .29f, 30, 4, 2,
					true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_l85a1, R.raw.l85a1_fire,
					allSerials[3], "L85A1", 0, .25f, .29f, 30, 4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_ar15a3, R.raw.ar15a3_fire,
					allSerials[3], "AR15 A3", 0, .25f, .2f, 20, 4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_ak74, R.raw.ak74_fire,
					allSerials[3], "AK-74", 0, .2f, .14f, 30, 4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_xm8, R.raw.xm8_fire,
					allSerials[3], "XM8", 0, .2f, .28f, 30, 4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_stg44, R.raw.stg44_fire,
					allSerials[3], "StG 44", 0, .2f, .2f, 30, 4, 2, true,2.0f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_microgalil,
					R.raw.microgalil_fire, allSerials[3], "Micro Galil", 0,
					.2f, .17f, 35, 4, 2, true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_k2, R.raw.k2_fire,
					allSerials[3], "K2", 0, .2f, .32f, 30, 4, 2, true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_scarh, R.raw.scarh_fire,
					allSerials[3], "FN Scar Heavy", 0, .2f, .35f, 20, 3, 1,
					true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_m14, R.raw.m14_fire,
					allSerials[3], "M14", 0, .25f, .1f, 20, 3, 1, true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_m1garand, R.raw.m1garand_fire,
					allSerials[3], "M1 Garand", 0, .3f, .02f, 10, 3, 1,
					false,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_remingtonr5,
					R.raw.remingtonr5_fire, allSerials[3], "Remington R5", 0,
					.3f, .12f, 30, 3, 1, true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_ak12, R.raw.ak12_fire,
					allSerials[3], "AK-12", 0, .3f, .12f, 30, 3, 1, true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_c7a2, R.raw.c7a2_fire,
					allSerials[3], "C7A2", 0, .3f, .2f, 30, 3, 1, true,1.5f,.0515f,.0026f),
			new GunInfo(R.drawable.assaultrifle_acr, R.raw.acr_fire,
					allSerials[3], "ACR", 0, .3f, .12f, 30, 3, 1, true,1.5f,.0515f,.0026f),

			// Sniper Rifles
			new GunInfo(R.drawable.sniperrifle_awp, R.raw.awp_fire,
					allSerials[4], "AI Arctic Warfare/Magnum", 0, .2f,
					.27f, 10, 10, 4, false,2.0f,.12f,.0081f),
			new GunInfo(R.drawable.sniperrifle_barrettm82a1c,
					R.raw.barrettm82a1c_fire, allSerials[4], "Barrett M82", 0,
					.3f, .15f, 10, 10, 4, false,3.0f,.042f,.0081f),
			new GunInfo(R.drawable.sniperrifle_scout, R.raw.scout_fire,
					allSerials[4], "Steyr Scout", 0, .2f, .23f, 10, 9, 4,
					false,1.0f,.07f,.0081f),
			new GunInfo(R.drawable.sniperrifle_r700, R.raw.r700_fire,
					allSerials[4], "R700", 0, .25f, .29f, 10, 11, 5, false,2.0f,.22f,.0081f),
			new GunInfo(R.drawable.sniperrifle_g3sg1, R.raw.g3sg1_fire,
					allSerials[4], "H&K G3/SG-1 Sniper Rifle", 0, .2f,
					.34f, 20, 9, 4, false,2.0f,.12f,.0081f),
			new GunInfo(R.drawable.sniperrifle_sg550, R.raw.sg550_fire,
					allSerials[4], "Sig SG-550 Sniper", 0, .2f, .23f, 30,
					7, 3, false,2.0f,.05f,.0081f),
			new GunInfo(R.drawable.sniperrifle_cheytacm200,
					R.raw.cheytacm200_fire, allSerials[4],
					"CheyTac M200 Intervention", 0, .25f, .28f, 7, 7, 3,
					false,2.0f,.05f,.0081f),
			new GunInfo(R.drawable.sniperrifle_dragnov, R.raw.dragnov_fire,
					allSerials[4], "Dragnov Sniper Rifle", 0, .2f, .29f,
					10, 10, 4, false,2.0f,.12f,.0081f),
			new GunInfo(R.drawable.sniperrifle_m21, R.raw.m21_fire,
					allSerials[4], "M21 Sniper Rifle", 0, .25f, .2f, 10, 7,
					3, false,2.0f,.05f,.0081f),
			new GunInfo(R.drawable.sniperrifle_pgmhecate2, R.raw.hecate_fire,
					allSerials[4], "PGM Hecate II", 0, .25f, .15f, 7, 7, 3,
					false,2.0f,.05f,.0081f),
			new GunInfo(R.drawable.sniperrifle_wa2000, R.raw.wa2000_fire,
					allSerials[4], "Walther WA 2000", 0, .25f, .25f, 6, 7,
					3, false,2.0f,.02f,.0081f),
			new GunInfo(R.drawable.sniperrifle_sr25, R.raw.sr25_fire,
					allSerials[4], "Stoner Rifle-25", 0, .25f, .3f, 10, 10,
					3, false,2.0f,.12f,.0081f),
			new GunInfo(R.drawable.sniperrifle_ballista, R.raw.ballista_fire,
					allSerials[4], "Ballista", 0, .25f, .3f, 8, 10, 3,
					false,2.0f,.12f,.0081f),
			new GunInfo(R.drawable.sniperrifle_dsr50, R.raw.dsr50_fire,
					allSerials[4], "DSR-50", 0, .35f, .2f, 10, 10, 3,
					false,2.0f,.02f,.0081f),
			new GunInfo(R.drawable.sniperrifle_psg1, R.raw.psg1_fire,
					allSerials[4], "H&K PSG1", 0, .25f, .3f, 10, 10, 3,
					false,2.0f,.12f,.0081f),

			// Machine Guns
			new GunInfo(R.drawable.machinegun_m134d, R.raw.m134d_fire,
					allSerials[5], "M134 Gatling Gun", 0, .4f, .35f, 100,
					2, 1, true, 1.5f,.06f,.0026f),
			new GunInfo(R.drawable.machinegun_m249, R.raw.m249_fire,
					allSerials[5], "FN M249 Para", 0, .2f, .18f, 100, 2,
					1, true, 2.0f,.007f,.0026f),
			new GunInfo(R.drawable.machinegun_mg42, R.raw.mg42_fire,
					allSerials[5], "MG42", 0, .15f, .12f, 50, 2, 1, true, 2.0f,.007f,.0026f),
			new GunInfo(R.drawable.machinegun_m60, R.raw.m60_fire,
					allSerials[5], "M60", -0.015f, .2f, .12f, 100, 2, 1,
					true, 2.0f,.007f,.0026f),
			new GunInfo(R.drawable.machinegun_m1919, R.raw.m1919_fire,
					allSerials[5], "Browning M1919", 0, .3f, .1f, 100, 2,
					1, true, 0.8f,.06f,.0026f),
			new GunInfo(R.drawable.machinegun_negev, R.raw.negev_fire,
					allSerials[5], "Negev NG7", 0, .3f, .1f, 35, 2, 1,
					true, 0.8f,.01f,.0026f),

			// Rocket Launchers
			new GunInfo(R.drawable.rocketlauncher_rpg7, R.raw.rpg7_fire,
					allSerials[6], "RPG 7", -0.015f, .2f, .12f, 100, 2, 1, true, -1,-1,-1),
			new GunInfo(R.drawable.rocketlauncher_rpg29, R.raw.rpg29_fire,
					allSerials[6], "RPG 29", -0.015f, .2f, .12f, 100, 2,
					1, true, -1,-1,-1),
			new GunInfo(R.drawable.rocketlauncher_at4, R.raw.at4_fire,
					allSerials[6], "AT 4", -0.015f, .2f, .12f, 100, 2, 1,
					true,-1,-1,-1),
			new GunInfo(R.drawable.rocketlauncher_m72_base, -1,
					allSerials[6], "M72 LAW", -0.015f, .2f, .12f, 100, 2, 1,
					true,-1,-1,-1),

			// Misc Weapons
			new GunInfo(R.drawable.misc_mk2_grenade, R.raw.at4_fire, allSerials[7],
					"MK2 Grenade", -0.015f, .2f, .12f, 100, 2, 1, true,-1,-1,-1),
			new GunInfo(R.drawable.misc_combat_usmc, R.raw.at4_fire, allSerials[7],
					"Combat U.S.M.C Knife", -0.015f, .2f, .12f, 100, 2,
					1, true,-1,-1,-1),
			new GunInfo(R.drawable.misc_ballistic_knife, R.raw.at4_fire,
					allSerials[7], "Ballistic Knife", -0.015f, .2f, .12f,
					100, 2, 1, true,-1,-1,-1),
			new GunInfo(R.drawable.misc_combat_axe, -1, allSerials[7],
					"Combat Axe", -0.015f, .2f, .12f, 100, 2, 1,true,-1,-1,-1),
			new GunInfo(R.drawable.misc_m24_grenade, R.raw.at4_fire,
					allSerials[7], "M24 Grenade", -0.015f, .2f, .12f, 100,
					2, 1, true,-1,-1,-1),
			new GunInfo(R.drawable.misc_bt_elite, R.raw.paintball_fire,
					allSerials[7], "BT Delta Elite Paintball Gun", -0.015f,
					.2f, .12f, 100, 5, 1, true,-1,-1,-1),
			new GunInfo(R.drawable.misc_brownbess, -1, allSerials[7],
					"Brown Bess", -0.015f, .2f, .12f, 100, 2, 1, true,-1,-1,-1) };

	/**
	 * some other resources (not gun) but common to all guns
	 */
	public static final int globalSoundIDs[] = { R.raw.click, R.raw.bang,
			R.raw.load_bullet, R.raw.block, R.raw.spin, R.raw.ground };

	/**
	 * Eighteen shared bitmap IDs. Together with the six entries of globalSoundIDs they make up the
	 * total that GetTotalRes reports, so adding or removing an entry in either array changes that
	 * count.
	 */
	public static final int globalBitmapIDs[] = { R.drawable.back,
			R.drawable.next, R.drawable.fire, R.drawable.flash,
			R.drawable.casing_0, R.drawable.casing_1, R.drawable.casing_2,
			R.drawable.casing_3, R.drawable.casing_4,
			R.drawable.shotgun_casing_0, R.drawable.shotgun_casing_1,
			R.drawable.shotgun_casing_2, R.drawable.shotgun_casing_3,
			R.drawable.shotgun_casing_4, R.drawable.shotgun_bullet,
			R.drawable.shotgun_bullet_empty, R.drawable.settings,
			R.drawable.refresh};

	/**
	 * Public, non-final array that starts with length zero, so code that loops over it does
	 * nothing until some other array is assigned to this field. Because it is static, every user
	 * in the process sees the same reference.
	 */
	public static GunPlayBaseView GunPlayViewServers[] = new GunPlayBaseView[0];

	/**
	 * Maps a GunInfo back to its position in GunInfos by a linear scan, returning the first
	 * matching index. A GunInfo not held in the table, including null, maps to index 0. For
	 * example, the "SIG P228" entry, fifth in the handgun group, yields 4.
	 */
	private static final int GetGunInfoIndex(GunInfo info) {
		for (int i = 0; i < GunInfos.length; ++i) {
			// Compares references, not contents. A separately built GunInfo with identical values
			// does not match and falls through to the default below.
			if (info == GunInfos[i]) {
				return i;
			}
		}

		// Fallback when no entry matches, which makes an unknown gun look like the first table
		// entry instead of causing an error.
		return 0;
	}

	/**
	 * Writes the gun into the intent as its table index. An unknown or null info is stored as 0
	 * because of the lookup's fallback, so this method never stores an index that is out of range.
	 */
	public static final void StoreGunInfoToIntent(GunInfo info, Intent intent) {
		int infoIndex = GetGunInfoIndex(info);
		// Only an int is put into the extras, so GunInfo itself never has to be Parcelable or
		// Serializable. The receiver rebuilds the reference by indexing the same static table.
		intent.putExtra(Key_GunInfoIndex, infoIndex);
	}

	/**
	 * Turns an intent's stored index back into the shared GunInfo instance. The intent must not be
	 * null, since getIntExtra is called on it directly.
	 */
	public static final GunInfo GetGunInfoFromIntent(Intent intent) {
		// An intent that never had the extra set yields 0, so callers get the first gun instead of
		// a failure.
		int infoIndex = intent.getIntExtra(Key_GunInfoIndex, 0);

		// An index outside 0 to GunInfos.length minus one, which could only come from something
		// other than StoreGunInfoToIntent writing the same key, throws
		// ArrayIndexOutOfBoundsException here.
		return GunInfos[infoIndex];
	}

	/**
	 * Copies the gun selection from one intent into another without resolving it to a GunInfo.
	 * Both intents must be non-null.
	 */
	public static final void PassGunInfo(Intent from, Intent to) {
		// Uses the same default of 0 as GetGunInfoFromIntent, so a source without the extra passes
		// on the first gun.
		int infoIndex = from.getIntExtra(Key_GunInfoIndex, 0);
		// Always writes the key, so the target intent carries an explicit index even when the
		// source had none.
		to.putExtra(Key_GunInfoIndex, infoIndex);
	}

	/**
	 * Counts only the shared resources, not the per-gun drawables and sounds in GunInfos.
	 */
	public static int GetTotalRes() {
		// With the current tables this is 18 bitmaps plus 6 sounds, which returns 24.
		return globalBitmapIDs.length + globalSoundIDs.length;
	}
}
