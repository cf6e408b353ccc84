package com.welteno.android.module.registration;

/**
 * Prosta klasa przechowująca dane pochodzące z okienka rejestracji ręcznej
 * razem z referencją do okienka w którym zostały wprowadzone.
 */
public class ManualRegistrationData {
	/**
	 * Keeps the source dialog reachable for as long as lastEntered holds this object.
	 */
	final ManualRegistrationDialog dialog;
	/**
	 * False means the PESEL option was selected.
	 */
	boolean isContract;
	String contractNumber;
	String password;
	
	public ManualRegistrationData(ManualRegistrationDialog dialog, boolean isContract, String contractNumber, String password) {
		super();
		this.dialog = dialog;
		this.isContract = isContract;
		this.contractNumber = contractNumber;
		this.password = password;
	}
}
