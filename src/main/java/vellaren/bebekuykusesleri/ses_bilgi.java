/*
 * Plain holder for one sound button: a display name, the raw audio resource id (ses_adresi) passed
 * to the player, and the image resource id (ses_resmi) shown on the grid.
 */
package vellaren.bebekuykusesleri;

public class ses_bilgi { //Ses sınıfı
    private String ses_adi;
    private int ses_adresi;
    private int ses_resmi;

    public String getSes_adi() {
        return ses_adi;
    }
    public void setSes_adi(String ses_adi) {
        this.ses_adi = ses_adi;
    }

    public int getSes_adresi() {
        return ses_adresi;
    }
    public void setSes_adresi(int ses_adresi) {
        this.ses_adresi = ses_adresi;
    }

    public int getSes_resmi() {
        return ses_resmi;
    }
    public void setSes_resmi(int ses_resmi) {
        this.ses_resmi = ses_resmi;
    }

}
