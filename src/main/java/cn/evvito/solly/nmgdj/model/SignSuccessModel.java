/*
 * Holds two string fields, INTEGRALTJ_NUM and RESULT, with plain getters and setters; both stay
 * null until set.
 */
package cn.evvito.solly.nmgdj.model;

public class SignSuccessModel {

    private String INTEGRALTJ_NUM;
    private String RESULT;

    public String getINTEGRALTJ_NUM() {
        return INTEGRALTJ_NUM;
    }

    public void setINTEGRALTJ_NUM(String INTEGRALTJ_NUM) {
        this.INTEGRALTJ_NUM = INTEGRALTJ_NUM;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
