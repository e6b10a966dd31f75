/*
 * Lists the sources as enum constants whose names also serve as stored text.
 */
package vn.valrevel.baotoday.model;

/**
 * The news sources. The names are the strings stored in the Brand column of tbMenu and matched by
 * AppUtils.parseBrand and getBrandBaseUrl.
 */
public enum Brand {
    /**
     * Each constant's name is the stored text itself, so renaming or respelling one breaks its
     * match with rows already stored.
     */
    DEFAULT,
    BAOMOI,
    VNEXPRESS,
    TUOITRE,
    DANTRI,
    CAND,
    SOHANEW,
    BAOTINTUC,
    THANHNIEN,
    B24H,
    AFAMILY,
    GDXH,
    NGOISAO,
    CAFEF,
    VNPLUS,
    PLHCM,
    VOV,
    AUTOPRO,
    GIAODUCTHOIDAI,
    BAOPHAPLUAT,
    NGUOIDUATIN,
    CONGLY,
    TIENPHONG,
    IONE,
    VIETNAMNET,
    THETHAO247,
    GIAODUC,
    ZING,
    KHOAHOCPHOTHONG,
    KENH14,
    HAISAO,
    PHUNUTODAY
}
