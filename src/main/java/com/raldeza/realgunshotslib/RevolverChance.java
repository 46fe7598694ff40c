/*
 * Works out the chance that a revolver's next shot fires, given the chamber layout passed to
 * ResetChance and each result reported through SetShoot since then. Each call recomputes the value
 * and caches it for GetChance. The bullets array must hold at least chamberSize entries.
 */
package com.raldeza.realgunshotslib;

public class RevolverChance {
	
	public int chamberSize;
	public boolean[] initial = null;
	public boolean[] shoot = null;
	public int shootSinceReset;
	private float currentChance = 0;
	
	public RevolverChance(int p_chamberSize){
		chamberSize = p_chamberSize;
		initial = new boolean[p_chamberSize];
		shoot = new boolean[p_chamberSize];
		shootSinceReset = 0;
		currentChance = 0;
	}
	
	public void ResetChance(boolean[] bullets){
		shootSinceReset = 0;
		
		for(int i=0; i<chamberSize; i++)
		{
			initial[i] = bullets[i];
		}
		
		CalculateChance();
	}
	
	public void SetShoot(boolean hasBullet){

		// Shots beyond chamberSize are not recorded, and the chance then drops to 0.
		if(shootSinceReset < chamberSize)
		{
			shoot[shootSinceReset] = hasBullet;
			shootSinceReset ++;
		}

		CalculateChance();
	}
	
	// Probability that the next chamber holds a bullet, given the shots seen since the last reset
	private float CalculateChance(){
		float result = 0;
		if(initial != null && shoot != null){
			if(shootSinceReset < chamberSize){
				int totalCases = 0;
				int caseWithBang = 0;
				// Treats each i as a possible starting chamber and keeps it only if the recorded
				// shots match initial from i onward. For example, with chambers [T,F,F] and one
				// shot F, starts 1 and 2 remain, their next chambers are 2 and 0, and the chance
				// is 1/2.
				for(int i = 0; i<chamberSize; i++)
				{
					boolean canStartWithi = true;
					for(int j=0; j<shootSinceReset; j++)
					{
						int index = (i + j)%chamberSize;
						if(shoot[j] != initial[index])
						{
							canStartWithi = false;
						}
					}
					if(canStartWithi)
					{
						totalCases ++;
						int nextIndex = (shootSinceReset + i)%chamberSize;
						if(initial[nextIndex])
						{
							caseWithBang ++;
						}
					}
				}

				if(totalCases==0){
					currentChance = 0;
				}
				else
				{
					result = 1.0f * caseWithBang / totalCases;
					currentChance = result;
				}
			}
			else{
				currentChance = 0;
			}
		}
		else{
			currentChance = 0;
		}
		return result;
	}
	public float GetChance(){
		return currentChance;
	}
}
