/*
 * Plain holder for an email address and password. Both start as empty strings, so the getters
 * return "" rather than null until a setter runs.
 */
package kr.co.zendero.easycheckDirect;

class EmailAccount {

	private String EmailAddress = "";
	private String EmailPassword = "";
	
	public EmailAccount(){
		
		
		
	}
	
	public String getEmailAddress() {
		
		return EmailAddress;
	}
	
	public void setEmailAddress(String emaillAddress) {
		EmailAddress = emaillAddress;
	}
	
	public String getEmailPassword() {
		return EmailPassword;
	}
	
	public void setEmailPassword(String emailPassword) {
		EmailPassword = emailPassword;
	}



}
