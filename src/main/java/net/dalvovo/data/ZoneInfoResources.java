/*
 * Holds a flat table of named integer constants and no behaviour: each field in the nested holder
 * is a public static final int with a literal value. The field names share one prefix, followed by
 * lower-case segments joined by underscores, and the fields appear in alphabetical order of their
 * names. Their values rise in steps of one from the first field to the last. Nothing here reads or
 * checks these numbers, so callers pass them on to whatever lookup they use. Because the fields
 * are compile-time constants, Java copies their values into any class that reads them, so a
 * changed value only reaches callers once they are recompiled.
 */
package net.dalvovo.data;

/**
 * Serves only as an outer namespace: its one member is the nested constant holder, so callers
 * refer to entries through both class names. Being final, it cannot be subclassed. It declares no
 * constructor of its own.
 */
public final class ZoneInfoResources {

    /**
     * Contains all raw resources.
     */
    public static final class RawZoneResources {
        /**
         * A private constructor stops code outside this class from creating instances, and it also
         * suppresses the implicit public one. The class has no instance state, so an instance
         * would have nothing to hold. All access goes through the static fields below. Adding an
         * entry means choosing a name that keeps the alphabetical order and a value that fits the
         * rising sequence. Any code that depends on that order or on the numbering must then be
         * rebuilt, because each reader keeps its own inlined copy of the values.
         */
        private RawZoneResources() { }

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_abidjan = 2131755008;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_accra = 2131755009;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_addis_ababa = 2131755010;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_algiers = 2131755011;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_asmara = 2131755012;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_bamako = 2131755013;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_bangui = 2131755014;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_banjul = 2131755015;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_bissau = 2131755016;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_blantyre = 2131755017;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_brazzaville = 2131755018;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_bujumbura = 2131755019;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_cairo = 2131755020;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_casablanca = 2131755021;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_ceuta = 2131755022;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_conakry = 2131755023;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_dakar = 2131755024;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_dar_es_salaam = 2131755025;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_djibouti = 2131755026;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_douala = 2131755027;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_el_aaiun = 2131755028;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_freetown = 2131755029;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_gaborone = 2131755030;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_harare = 2131755031;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_johannesburg = 2131755032;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_juba = 2131755033;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_kampala = 2131755034;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_khartoum = 2131755035;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_kigali = 2131755036;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_kinshasa = 2131755037;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_lagos = 2131755038;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_libreville = 2131755039;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_lome = 2131755040;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_luanda = 2131755041;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_lubumbashi = 2131755042;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_lusaka = 2131755043;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_malabo = 2131755044;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_maputo = 2131755045;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_maseru = 2131755046;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_mbabane = 2131755047;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_mogadishu = 2131755048;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_monrovia = 2131755049;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_nairobi = 2131755050;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_ndjamena = 2131755051;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_niamey = 2131755052;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_nouakchott = 2131755053;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_ouagadougou = 2131755054;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_porto_novo = 2131755055;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_sao_tome = 2131755056;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_tripoli = 2131755057;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_tunis = 2131755058;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_africa_windhoek = 2131755059;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_adak = 2131755060;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_anchorage = 2131755061;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_anguilla = 2131755062;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_antigua = 2131755063;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_araguaina = 2131755064;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_buenos_aires = 2131755065;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_catamarca = 2131755066;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_cordoba = 2131755067;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_jujuy = 2131755068;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_la_rioja = 2131755069;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_mendoza = 2131755070;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_rio_gallegos = 2131755071;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_salta = 2131755072;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_san_juan = 2131755073;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_san_luis = 2131755074;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_tucuman = 2131755075;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_argentina_ushuaia = 2131755076;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_aruba = 2131755077;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_asuncion = 2131755078;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_atikokan = 2131755079;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_bahia = 2131755080;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_bahia_banderas = 2131755081;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_barbados = 2131755082;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_belem = 2131755083;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_belize = 2131755084;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_blanc_sablon = 2131755085;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_boa_vista = 2131755086;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_bogota = 2131755087;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_boise = 2131755088;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_cambridge_bay = 2131755089;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_campo_grande = 2131755090;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_cancun = 2131755091;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_caracas = 2131755092;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_cayenne = 2131755093;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_cayman = 2131755094;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_chicago = 2131755095;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_chihuahua = 2131755096;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_costa_rica = 2131755097;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_creston = 2131755098;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_cuiaba = 2131755099;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_curacao = 2131755100;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_danmarkshavn = 2131755101;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_dawson = 2131755102;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_dawson_creek = 2131755103;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_denver = 2131755104;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_detroit = 2131755105;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_dominica = 2131755106;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_edmonton = 2131755107;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_eirunepe = 2131755108;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_el_salvador = 2131755109;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_fortaleza = 2131755110;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_glace_bay = 2131755111;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_godthab = 2131755112;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_goose_bay = 2131755113;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_grand_turk = 2131755114;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_grenada = 2131755115;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_guadeloupe = 2131755116;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_guatemala = 2131755117;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_guayaquil = 2131755118;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_guyana = 2131755119;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_halifax = 2131755120;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_havana = 2131755121;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_hermosillo = 2131755122;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_indiana_indianapolis = 2131755123;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_indiana_knox = 2131755124;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_indiana_marengo = 2131755125;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_indiana_petersburg = 2131755126;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_indiana_tell_city = 2131755127;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_indiana_vevay = 2131755128;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_indiana_vincennes = 2131755129;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_indiana_winamac = 2131755130;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_inuvik = 2131755131;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_iqaluit = 2131755132;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_jamaica = 2131755133;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_juneau = 2131755134;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_kentucky_louisville = 2131755135;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_kentucky_monticello = 2131755136;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_la_paz = 2131755137;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_lima = 2131755138;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_los_angeles = 2131755139;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_maceio = 2131755140;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_managua = 2131755141;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_manaus = 2131755142;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_martinique = 2131755143;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_matamoros = 2131755144;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_mazatlan = 2131755145;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_menominee = 2131755146;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_merida = 2131755147;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_metlakatla = 2131755148;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_mexico_city = 2131755149;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_miquelon = 2131755150;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_moncton = 2131755151;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_monterrey = 2131755152;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_montevideo = 2131755153;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_montreal = 2131755154;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_montserrat = 2131755155;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_nassau = 2131755156;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_new_york = 2131755157;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_nipigon = 2131755158;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_nome = 2131755159;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_noronha = 2131755160;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_north_dakota_beulah = 2131755161;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_north_dakota_center = 2131755162;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_north_dakota_new_salem = 2131755163;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_ojinaga = 2131755164;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_panama = 2131755165;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_pangnirtung = 2131755166;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_paramaribo = 2131755167;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_phoenix = 2131755168;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_port_au_prince = 2131755169;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_port_of_spain = 2131755170;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_porto_velho = 2131755171;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_puerto_rico = 2131755172;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_rainy_river = 2131755173;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_rankin_inlet = 2131755174;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_recife = 2131755175;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_regina = 2131755176;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_resolute = 2131755177;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_rio_branco = 2131755178;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_santa_isabel = 2131755179;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_santarem = 2131755180;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_santiago = 2131755181;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_santo_domingo = 2131755182;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_sao_paulo = 2131755183;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_scoresbysund = 2131755184;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_sitka = 2131755185;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_st_johns = 2131755186;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_st_kitts = 2131755187;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_st_lucia = 2131755188;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_st_thomas = 2131755189;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_st_vincent = 2131755190;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_swift_current = 2131755191;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_tegucigalpa = 2131755192;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_thule = 2131755193;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_thunder_bay = 2131755194;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_tijuana = 2131755195;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_toronto = 2131755196;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_tortola = 2131755197;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_vancouver = 2131755198;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_whitehorse = 2131755199;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_winnipeg = 2131755200;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_yakutat = 2131755201;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_america_yellowknife = 2131755202;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_casey = 2131755203;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_davis = 2131755204;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_dumontdurville = 2131755205;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_macquarie = 2131755206;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_mawson = 2131755207;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_mcmurdo = 2131755208;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_palmer = 2131755209;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_rothera = 2131755210;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_syowa = 2131755211;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_troll = 2131755212;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_antarctica_vostok = 2131755213;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_aden = 2131755214;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_almaty = 2131755215;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_amman = 2131755216;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_anadyr = 2131755217;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_aqtau = 2131755218;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_aqtobe = 2131755219;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_ashgabat = 2131755220;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_baghdad = 2131755221;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_bahrain = 2131755222;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_baku = 2131755223;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_bangkok = 2131755224;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_beirut = 2131755225;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_bishkek = 2131755226;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_brunei = 2131755227;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_chita = 2131755228;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_choibalsan = 2131755229;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_chongqing = 2131755230;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_colombo = 2131755231;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_damascus = 2131755232;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_dhaka = 2131755233;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_dili = 2131755234;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_dubai = 2131755235;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_dushanbe = 2131755236;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_gaza = 2131755237;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_harbin = 2131755238;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_hebron = 2131755239;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_ho_chi_minh = 2131755240;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_hong_kong = 2131755241;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_hovd = 2131755242;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_irkutsk = 2131755243;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_jakarta = 2131755244;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_jayapura = 2131755245;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_jerusalem = 2131755246;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_kabul = 2131755247;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_kamchatka = 2131755248;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_karachi = 2131755249;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_kashgar = 2131755250;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_kathmandu = 2131755251;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_khandyga = 2131755252;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_kolkata = 2131755253;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_krasnoyarsk = 2131755254;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_kuala_lumpur = 2131755255;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_kuching = 2131755256;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_kuwait = 2131755257;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_macau = 2131755258;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_magadan = 2131755259;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_makassar = 2131755260;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_manila = 2131755261;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_muscat = 2131755262;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_nicosia = 2131755263;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_novokuznetsk = 2131755264;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_novosibirsk = 2131755265;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_omsk = 2131755266;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_oral = 2131755267;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_phnom_penh = 2131755268;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_pontianak = 2131755269;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_pyongyang = 2131755270;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_qatar = 2131755271;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_qyzylorda = 2131755272;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_rangoon = 2131755273;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_riyadh = 2131755274;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_sakhalin = 2131755275;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_samarkand = 2131755276;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_seoul = 2131755277;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_shanghai = 2131755278;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_singapore = 2131755279;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_srednekolymsk = 2131755280;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_taipei = 2131755281;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_tashkent = 2131755282;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_tbilisi = 2131755283;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_tehran = 2131755284;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_thimphu = 2131755285;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_tokyo = 2131755286;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_ulaanbaatar = 2131755287;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_urumqi = 2131755288;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_ust_nera = 2131755289;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_vientiane = 2131755290;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_vladivostok = 2131755291;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_yakutsk = 2131755292;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_yekaterinburg = 2131755293;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_asia_yerevan = 2131755294;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_azores = 2131755295;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_bermuda = 2131755296;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_canary = 2131755297;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_cape_verde = 2131755298;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_faroe = 2131755299;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_madeira = 2131755300;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_reykjavik = 2131755301;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_south_georgia = 2131755302;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_st_helena = 2131755303;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_atlantic_stanley = 2131755304;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_adelaide = 2131755305;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_brisbane = 2131755306;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_broken_hill = 2131755307;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_currie = 2131755308;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_darwin = 2131755309;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_eucla = 2131755310;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_hobart = 2131755311;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_lindeman = 2131755312;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_lord_howe = 2131755313;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_melbourne = 2131755314;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_perth = 2131755315;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_australia_sydney = 2131755316;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_cet = 2131755317;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_cst6cdt = 2131755318;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_eet = 2131755319;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_est = 2131755320;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_est5edt = 2131755321;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt = 2131755322;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_1 = 2131755323;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_10 = 2131755324;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_11 = 2131755325;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_12 = 2131755326;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_13 = 2131755327;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_14 = 2131755328;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_2 = 2131755329;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_3 = 2131755330;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_4 = 2131755331;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_5 = 2131755332;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_6 = 2131755333;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_7 = 2131755334;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_8 = 2131755335;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmt_9 = 2131755336;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus1 = 2131755337;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus10 = 2131755338;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus11 = 2131755339;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus12 = 2131755340;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus2 = 2131755341;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus3 = 2131755342;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus4 = 2131755343;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus5 = 2131755344;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus6 = 2131755345;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus7 = 2131755346;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus8 = 2131755347;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_gmtplus9 = 2131755348;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_uct = 2131755349;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_etc_utc = 2131755350;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_amsterdam = 2131755351;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_andorra = 2131755352;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_athens = 2131755353;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_belgrade = 2131755354;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_berlin = 2131755355;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_brussels = 2131755356;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_bucharest = 2131755357;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_budapest = 2131755358;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_chisinau = 2131755359;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_copenhagen = 2131755360;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_dublin = 2131755361;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_gibraltar = 2131755362;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_helsinki = 2131755363;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_istanbul = 2131755364;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_kaliningrad = 2131755365;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_kiev = 2131755366;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_lisbon = 2131755367;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_london = 2131755368;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_luxembourg = 2131755369;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_madrid = 2131755370;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_malta = 2131755371;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_minsk = 2131755372;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_monaco = 2131755373;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_moscow = 2131755374;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_oslo = 2131755375;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_paris = 2131755376;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_prague = 2131755377;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_riga = 2131755378;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_rome = 2131755379;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_samara = 2131755380;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_simferopol = 2131755381;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_sofia = 2131755382;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_stockholm = 2131755383;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_tallinn = 2131755384;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_tirane = 2131755385;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_uzhgorod = 2131755386;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_vaduz = 2131755387;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_vienna = 2131755388;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_vilnius = 2131755389;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_volgograd = 2131755390;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_warsaw = 2131755391;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_zaporozhye = 2131755392;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_europe_zurich = 2131755393;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_hst = 2131755394;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_antananarivo = 2131755395;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_chagos = 2131755396;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_christmas = 2131755397;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_cocos = 2131755398;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_comoro = 2131755399;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_kerguelen = 2131755400;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_mahe = 2131755401;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_maldives = 2131755402;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_mauritius = 2131755403;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_mayotte = 2131755404;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_indian_reunion = 2131755405;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_met = 2131755406;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_mst = 2131755407;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_mst7mdt = 2131755408;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_apia = 2131755409;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_auckland = 2131755410;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_bougainville = 2131755411;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_chatham = 2131755412;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_chuuk = 2131755413;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_easter = 2131755414;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_efate = 2131755415;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_enderbury = 2131755416;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_fakaofo = 2131755417;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_fiji = 2131755418;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_funafuti = 2131755419;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_galapagos = 2131755420;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_gambier = 2131755421;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_guadalcanal = 2131755422;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_guam = 2131755423;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_honolulu = 2131755424;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_johnston = 2131755425;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_kiritimati = 2131755426;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_kosrae = 2131755427;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_kwajalein = 2131755428;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_majuro = 2131755429;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_marquesas = 2131755430;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_midway = 2131755431;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_nauru = 2131755432;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_niue = 2131755433;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_norfolk = 2131755434;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_noumea = 2131755435;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_pago_pago = 2131755436;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_palau = 2131755437;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_pitcairn = 2131755438;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_pohnpei = 2131755439;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_port_moresby = 2131755440;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_rarotonga = 2131755441;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_saipan = 2131755442;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_tahiti = 2131755443;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_tarawa = 2131755444;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_tongatapu = 2131755445;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_wake = 2131755446;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pacific_wallis = 2131755447;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_pst8pdt = 2131755448;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_wet = 2131755449;

        /**
         * ResourceId: {@value}
         */
        public static final int __tzdata_zoneinfomap = 2131755450;

    }
}
