/*
 * Data holder for enterprise details: the Chinese-language name, owner, phone, province, city,
 * district and registered address. Every field is a public string that starts empty.
 */
package hzy.app.networklibrary.bean;

public class YyzzDataInfo {
    public String ENTERPRISE_NAME_CH = "";
    public String ENTERPRISE_OWNER = "";
    public String ENTERPRISE_TEL = "";
    public String ENTERPRISE_PROVINCE = "";
    public String ENTERPRISE_CITY = "";
    public String ENTERPRISE_DISTRICT = "";
    public String ENTERPRISE_REGISTER_ADDRESS = "";

    /**
     * Only getters exist, so values are written through the public fields. Each accessor name
     * repeats the upper-case field name as it is.
     */
    public String getENTERPRISE_NAME_CH() { return ENTERPRISE_NAME_CH; }
    public String getENTERPRISE_OWNER() { return ENTERPRISE_OWNER; }
    public String getENTERPRISE_TEL() { return ENTERPRISE_TEL; }
    public String getENTERPRISE_PROVINCE() { return ENTERPRISE_PROVINCE; }
    public String getENTERPRISE_CITY() { return ENTERPRISE_CITY; }
    public String getENTERPRISE_DISTRICT() { return ENTERPRISE_DISTRICT; }
    public String getENTERPRISE_REGISTER_ADDRESS() { return ENTERPRISE_REGISTER_ADDRESS; }
}
