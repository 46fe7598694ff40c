/*
 * Tries each specific processor in a fixed order and returns the first that accepts the gun, with
 * a generic one as the fallback.
 */
package com.raldeza.realgunshots.vs;

import com.raldeza.realgunshots.GunInfo;

/**
 * Picks the play screen for a gun.
 */
public class ProcessorCreator {
	/**
	 * Returns a new processor that accepts the gun. The generic one accepts every gun, so it is
	 * asked last.
	 */
	public static IProcessor CreateProcessor(GunInfo info) {
		// All eight are built on every call. When two accept the same gun, the one earlier in this
		// array wins.
		IProcessor[] processors = { new GunPlay_Revolver_Processor(),
				new GunPlay_RocketLauncher_Processor(),
				new GunPlay_Grenade_Processor(),
				new GunPlay_M24Grenade_Processor(),
				new GunPlay_Knife_Processor(),
				new GunPlay_BallisticKnife_Processor(),
				new GunPlay_CombatAxe_Processor(),
				new GunPlay_BTElite_Processor() };
		for (IProcessor p : processors) {
			if (p.CanProcess(info))
				return p;
		}
		return new GunPlay_Generic_Processor();
	}
}
