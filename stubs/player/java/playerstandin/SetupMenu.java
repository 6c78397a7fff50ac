// Stand-in for the networked disc/media player (a device), written from the app's code: the
// player's setup menu. The menu and its values live in a SQLite database of the state folder, in
// the tables the app reads (view/setup/PlayerSetupMenuClass):
//   setupInfo(CUR_MENU_ID, ITEM_IDX, CHILD_MENU_ID, ITEM_OSD_ID, CHILD_DISPLAY_MODE, CHILD_ITEM_IDX,
//             ITEM_ENABLE, ITEM_PLAY_ENABLE)  - one row per menu row; menu 0's first row is the
//             root; CHILD_MENU_ID 65535 means none; CHILD_ITEM_IDX is the selected child row;
//   setupOSD(OSD_ID, <one text column per language>) - row OSD_ID=0 holds the column names, and
//             the row whose CHILD_MENU_ID is 83 selects the language by its CHILD_ITEM_IDX;
//   extraInfo(CUR_MENU_ID, ITEM_IDX, PROGRESS_CUR, PROGRESS_MIN, PROGRESS_MAX, PROGRESS_STEP,
//             PROGRESS_ACCURACY, PROGRESS_UNIT, PROGRESS_PREFIX, EDITTEXT_CUR) - slider and text rows.
// /getsetupmenu makes a copy for the phone (VACUUM INTO); /setupsync changes a value. The menu's
// place of the standby row (top row 4, its row 6) and of My Network (menu 159 at row 3 of menu 38,
// top row 5) is where the app looks for them. Rows the app treats in their own way:
//   - Parental Control: a page whose only row takes the PIN (kept as its EDITTEXT_CUR) before the
//     ratings open;
//   - Sleep Timer (menu 192, lengths the app counts down too): /getsleeptime answers how long it
//     was set for and what is left; when it runs out the player turns off; a start clears it;
//   - Subtitle Language (menu 86): its last row takes another language by a 4-digit code, two
//     digits a letter of its ISO 639-1 code (a=01 ... z=26: 1001 is ja); the language gets a row
//     of its own before that one, its name in each menu language as OSD text, and the phones get
//     SETUP_REMOTE_OTHER_LANG_MSG; choosing a listed language drops it again, as the app does;
//   - Firmware Upgrade: a dialog row, run by FirmwareUpgrade.
package playerstandin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

final class SetupMenu {
    static final int NONE = 0xffff;
    static final int LANGUAGE_MENU = 83;
    static final int PLAYER_NAME_MENU = 528;
    static final String[] LANGUAGES = {"ENGLISH", "FRENCH", "GERMAN", "CHINESE"};
    private static final Locale[] LOCALES = {Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, Locale.CHINESE};
    static final String DEFAULT_NAME = "Living Room";
    static final int NAME_MAX = 12;

    /* CHILD_DISPLAY_MODE values: positions in PlayerSetupMenuClass.SetupItemDisplayMode. */
    static final int CLICK_ARROW = 0;
    static final int CLICK_STRING = 1;
    static final int INFO_MENU = 2;
    static final int PLAIN_STRING = 3;
    static final int ON_OFF = 4;
    static final int SEEK_BAR = 5;
    static final int INPUT_NUMBER = 6;
    static final int PLAYER_NAME = 7;
    static final int PARENT_CTRL = 8;
    static final int RADIO = 10;
    static final int RADIO_SEEK_BAR = 12;
    static final int LEFT_RIGHT = 13;
    static final int LEFT_RIGHT_LOOP = 14;
    static final int ADDED_LANG = 16;
    static final int OTHER_LANG = 17;
    static final int DIALOG_ITEM = 18;

    /* Menus. */
    private static final int TOP = 1;
    private static final int PLAYBACK = 2;
    private static final int PICTURE = 3;
    private static final int AUDIO_FORMAT = 4;
    private static final int AUDIO_PROCESSING = 5;
    private static final int DEVICE = 6;
    private static final int NETWORK = 38;
    private static final int MY_NETWORK = 159;
    private static final int RESUME = 601;
    private static final int AUTO_PLAY = 602;
    private static final int ASPECT = 603;
    private static final int HDMI_AUDIO = 604;
    private static final int SECONDARY_AUDIO = 605;
    private static final int SCREEN_SAVER = 606;
    private static final int AUTO_POWER_OFF = 607;
    private static final int STANDBY = 608;
    private static final int BD_LIVE = 609;
    private static final int PARENTAL_PIN = 610;
    private static final int PARENTAL = 611;
    private static final int BD_RATING = 612;
    /* Menus at the ids the app knows them by. */
    private static final int SUBTITLE_LANGUAGE = 86;
    private static final int SLEEP_TIMER = 192;

    private static final String DEFAULT_PIN = "0000";
    /** The sleep timer's lengths in minutes, by row of its menu; row 0 is off. */
    private static final int[] SLEEP_MINUTES = {0, 30, 45, 60, 90, 120};
    /** The text after the minutes left on the sleep timer, at the OSD id the app reads. */
    private static final int SLEEP_LEFT_OSD = 2672;
    /** OSD id of a language entered by its code: this plus the code. */
    private static final int OTHER_LANG_OSD = 10000;
    /* Texts of the upgrade dialog (FirmwareUpgrade): the title, the offer (from, to), the upgrade
       under way (to), none found, and the buttons. */
    static final int UPGRADE_OSD = 120;
    static final int UPGRADE_OFFER_OSD = 121;
    static final int UPGRADING_OSD = 122;
    static final int UPGRADE_NONE_OSD = 123;
    static final int OK_OSD = 124;
    static final int CANCEL_OSD = 125;

    /* Rows whose text comes from the player itself. */
    private static final int[] FIRMWARE_ROW = {DEVICE, 2};
    private static final int[] MODEL_ROW = {DEVICE, 3};
    private static final int[] IP_ROW = {NETWORK, 0};
    private static final int[] WIRELESS_ROW = {NETWORK, 1};
    private static final int[] UPGRADE_ROW = {DEVICE, 9};

    private final PlayerStandIn player;
    private final File dbFile;
    private final File exportFile;
    private final Connection db;
    /** When the sleep timer was set. */
    private long sleepSince;

    SetupMenu(PlayerStandIn player, File dbFile) throws SQLException {
        this.player = player;
        this.dbFile = dbFile;
        this.exportFile = new File(dbFile.getParentFile(), "setupmenu-for-phone.db");
        boolean fresh = !dbFile.isFile();
        db = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getPath());
        if (fresh) {
            create(player.nameSetting != null ? player.nameSetting : DEFAULT_NAME);
            PlayerStandIn.log("setup menu database made: %s", dbFile);
        } else if (player.nameSetting != null) {
            setText(PLAYER_NAME_MENU, 0, player.nameSetting);
        }
        setText(FIRMWARE_ROW[0], FIRMWARE_ROW[1], player.firmware);
        setText(MODEL_ROW[0], MODEL_ROW[1], player.type);
        setText(IP_ROW[0], IP_ROW[1], player.host);
        clearSleepTimer();
    }

    synchronized void close() {
        try {
            db.close();
        } catch (SQLException e) {
            PlayerStandIn.log("setup db close: %s", e);
        }
    }

    synchronized String playerName() throws SQLException {
        String name = text(PLAYER_NAME_MENU, 0);
        return name == null ? DEFAULT_NAME : name;
    }

    /** The network the player joined through Wi-Fi pairing. */
    synchronized void setWirelessNetwork(String ssid) {
        try {
            setText(WIRELESS_ROW[0], WIRELESS_ROW[1], ssid);
        } catch (SQLException e) {
            PlayerStandIn.log("setup db: %s", e);
        }
    }

    /** The firmware the player runs now, for its row. */
    synchronized void setFirmware(String version) {
        try {
            setText(FIRMWARE_ROW[0], FIRMWARE_ROW[1], version);
        } catch (SQLException e) {
            PlayerStandIn.log("setup db: %s", e);
        }
    }

    /** Whether the standby mode is network standby (the player starts quickly and stays reachable). */
    synchronized boolean networkStandby() {
        try {
            return selected(STANDBY) == 1;
        } catch (SQLException e) {
            PlayerStandIn.log("setup db: %s", e);
            return false;
        }
    }

    /** /getsleeptime: the sleep timer's length and what is left of it, in seconds; 0 when off. */
    synchronized Map<String, Object> sleepTime() throws SQLException {
        int set = SLEEP_MINUTES[selected(SLEEP_TIMER)] * 60;
        long left = set == 0 ? 0 : Math.max(0, set - (System.currentTimeMillis() - sleepSince) / 1000);
        return Json.obj("success", true, "time_set", set, "time_left", left);
    }

    synchronized boolean sleepTimeUp() {
        try {
            Map<String, Object> time = sleepTime();
            return ((Number) time.get("time_set")).intValue() > 0
                    && ((Number) time.get("time_left")).longValue() == 0;
        } catch (SQLException e) {
            PlayerStandIn.log("setup db: %s", e);
            return false;
        }
    }

    synchronized void clearSleepTimer() {
        try (PreparedStatement st = db.prepareStatement(
                "UPDATE setupInfo SET CHILD_ITEM_IDX=0 WHERE CHILD_MENU_ID=?")) {
            st.setInt(1, SLEEP_TIMER);
            st.executeUpdate();
        } catch (SQLException e) {
            PlayerStandIn.log("setup db: %s", e);
        }
    }

    /** An OSD text in the language the menu is set to; empty if there is none. */
    synchronized String osdText(int osdId) {
        try (PreparedStatement st = db.prepareStatement(
                "SELECT " + LANGUAGES[selected(LANGUAGE_MENU)] + " FROM setupOSD WHERE OSD_ID=?")) {
            st.setInt(1, osdId);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : "";
            }
        } catch (SQLException e) {
            PlayerStandIn.log("setup db: %s", e);
            return "";
        }
    }

    /** Writes the copy the phone downloads and returns it. */
    synchronized File export() throws SQLException, IOException {
        File tmp = new File(exportFile.getPath() + ".tmp");
        Files.deleteIfExists(tmp.toPath());
        try (PreparedStatement st = db.prepareStatement("VACUUM INTO ?")) {
            st.setString(1, tmp.getPath());
            st.execute();
        }
        Files.move(tmp.toPath(), exportFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return exportFile;
    }

    synchronized File exported() {
        return exportFile;
    }

    /**
     * /setupsync: {"menu_id" (the row's child menu, -1 for none), "parent_index" (row),
     * "parent_id" (menu), "value"}. Returns the value as stored (for the other phones), a push for
     * every phone where the row answers with one of its own (a Map), or null if the row cannot
     * take it.
     */
    synchronized Object sync(Map<String, Object> req) throws SQLException {
        int menu = (int) Json.num(req, "parent_id", -1);
        int row = (int) Json.num(req, "parent_index", -1);
        Object value = req.get("value");
        Integer mode = null;
        int child = NONE;
        try (PreparedStatement st = db.prepareStatement(
                "SELECT CHILD_DISPLAY_MODE, CHILD_MENU_ID FROM setupInfo WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
            st.setInt(1, menu);
            st.setInt(2, row);
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    mode = rs.getInt(1);
                    child = rs.getInt(2);
                }
            }
        }
        if (mode == null || value == null) {
            return null;
        }
        switch (mode) {
            case PLAYER_NAME: {
                String name = String.valueOf(value).trim();
                if (name.isEmpty() || name.length() > NAME_MAX) {
                    return null;
                }
                setText(menu, row, name);
                player.state.setName(name);
                return name;
            }
            case PLAIN_STRING:
            case INFO_MENU:
            case CLICK_ARROW:
                return null;
            case DIALOG_ITEM:
                // the firmware upgrade row: the player looks for an upgrade and shows its dialog
                return menu == UPGRADE_ROW[0] && row == UPGRADE_ROW[1]
                        ? FirmwareUpgrade.of(player).check() : null;
            case SEEK_BAR:
            case RADIO_SEEK_BAR:
            case INPUT_NUMBER:
            case LEFT_RIGHT:
            case LEFT_RIGHT_LOOP: {
                Double v = number(value);
                if (child == NONE && v != null) {
                    return setProgress(menu, row, v);
                }
                break;
            }
            default:
                break;
        }
        Double v = number(value);
        if (v == null) {
            return null;
        }
        int choice = v.intValue();
        Integer other = rowOf(child, OTHER_LANG);
        if (other != null) {
            if (!hasRow(child, choice)) {
                return otherLanguage(menu, row, child, other, choice);
            }
            Integer added = rowOf(child, ADDED_LANG);
            if (choice == other) {
                return null;
            } else if (added != null && choice != added) {
                // a listed language: the one entered before goes, its entry row moves back
                deleteRow(child, added);
                moveRow(child, other, added);
            }
        }
        if (!hasRow(child, choice)) {
            return null;
        }
        select(menu, row, choice);
        if (child == SLEEP_TIMER) {
            sleepSince = System.currentTimeMillis();
        }
        return choice;
    }

    /**
     * A language entered by its code on the last row of menu child: it gets a row of its own
     * before that one (in place of one entered before) and is selected. Returns the push that
     * tells the phones (PlayerSetupMenuClass.dealSpecialAddOtherLanguageItem: the JSON after the
     * type names the row, the new text's OSD id and the text in each language), or null for a code
     * of no language.
     */
    private Map<String, Object> otherLanguage(int menu, int row, int child, int other, int code)
            throws SQLException {
        int first = code / 100;
        int second = code % 100;
        String iso = "" + (char) ('a' + first - 1) + (char) ('a' + second - 1);
        if (first < 1 || first > 26 || second < 1 || second > 26
                || !Arrays.asList(Locale.getISOLanguages()).contains(iso)) {
            return null;
        }
        int osdId = OTHER_LANG_OSD + code;
        Map<String, Object> change = Json.obj("parent_id", menu, "parent_index", row, "menu_id", child,
                "osd_id", osdId);
        String[] names = new String[LANGUAGES.length];
        for (int i = 0; i < LANGUAGES.length; i++) {
            names[i] = Locale.forLanguageTag(iso).getDisplayLanguage(LOCALES[i]);
            change.put(LANGUAGES[i], names[i]);
        }
        osd(osdId, (Object[]) names);
        Integer added = rowOf(child, ADDED_LANG);
        if (added == null) {
            added = other;
            moveRow(child, other, other + 1);
            row(child, added, NONE, osdId, ADDED_LANG, 0);
        } else {
            try (PreparedStatement st = db.prepareStatement(
                    "UPDATE setupInfo SET ITEM_OSD_ID=? WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
                st.setInt(1, osdId);
                st.setInt(2, child);
                st.setInt(3, added);
                st.executeUpdate();
            }
        }
        select(menu, row, added);
        return Json.obj("msg_type", "SETUP_REMOTE_OTHER_LANG_MSG" + Json.write(change));
    }

    private void select(int menu, int row, int choice) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "UPDATE setupInfo SET CHILD_ITEM_IDX=? WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
            st.setInt(1, choice);
            st.setInt(2, menu);
            st.setInt(3, row);
            st.executeUpdate();
        }
    }

    /** The selected row of a child menu: CHILD_ITEM_IDX of the row that opens it (0 if none). */
    private int selected(int child) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "SELECT CHILD_ITEM_IDX FROM setupInfo WHERE CHILD_MENU_ID=?")) {
            st.setInt(1, child);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }

    /** The first row of a menu shown in the given mode, or null. */
    private Integer rowOf(int menu, int mode) throws SQLException {
        try (PreparedStatement st = db.prepareStatement("SELECT ITEM_IDX FROM setupInfo"
                + " WHERE CUR_MENU_ID=? AND CHILD_DISPLAY_MODE=? ORDER BY ITEM_IDX")) {
            st.setInt(1, menu);
            st.setInt(2, mode);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getInt(1) : null;
            }
        }
    }

    private void moveRow(int menu, int from, int to) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "UPDATE setupInfo SET ITEM_IDX=? WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
            st.setInt(1, to);
            st.setInt(2, menu);
            st.setInt(3, from);
            st.executeUpdate();
        }
    }

    private void deleteRow(int menu, int row) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "DELETE FROM setupInfo WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
            st.setInt(1, menu);
            st.setInt(2, row);
            st.executeUpdate();
        }
    }

    /** Sets a slider; the app sends values with decimals multiplied by 100. */
    private Object setProgress(int menu, int row, double sent) throws SQLException {
        try (PreparedStatement st = db.prepareStatement("SELECT PROGRESS_MIN, PROGRESS_MAX, PROGRESS_ACCURACY"
                + " FROM extraInfo WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
            st.setInt(1, menu);
            st.setInt(2, row);
            try (ResultSet rs = st.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                double min = rs.getDouble(1);
                double max = rs.getDouble(2);
                double accuracy = rs.getDouble(3);
                double v = accuracy >= 0.9 ? sent / 100.0 : sent;
                v = Math.max(min, Math.min(max, v));
                try (PreparedStatement up = db.prepareStatement(
                        "UPDATE extraInfo SET PROGRESS_CUR=? WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
                    up.setDouble(1, v);
                    up.setInt(2, menu);
                    up.setInt(3, row);
                    up.executeUpdate();
                }
                return v;
            }
        }
    }

    private boolean hasRow(int menu, int row) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "SELECT 1 FROM setupInfo WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
            st.setInt(1, menu);
            st.setInt(2, row);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next();
            }
        }
    }

    private static Double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String text(int menu, int row) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "SELECT EDITTEXT_CUR FROM extraInfo WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
            st.setInt(1, menu);
            st.setInt(2, row);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private void setText(int menu, int row, String text) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "UPDATE extraInfo SET EDITTEXT_CUR=? WHERE CUR_MENU_ID=? AND ITEM_IDX=?")) {
            st.setString(1, text);
            st.setInt(2, menu);
            st.setInt(3, row);
            st.executeUpdate();
        }
    }

    // ---- the menu as the player ships it ----

    private void create(String name) throws SQLException {
        db.setAutoCommit(false);
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE setupInfo (CUR_MENU_ID INTEGER, ITEM_IDX INTEGER, CHILD_MENU_ID INTEGER,"
                    + " ITEM_OSD_ID INTEGER, CHILD_DISPLAY_MODE INTEGER, CHILD_ITEM_IDX INTEGER,"
                    + " ITEM_ENABLE INTEGER, ITEM_PLAY_ENABLE INTEGER)");
            StringBuilder osd = new StringBuilder("CREATE TABLE setupOSD (OSD_ID INTEGER PRIMARY KEY");
            for (String lang : LANGUAGES) {
                osd.append(", ").append(lang).append(" TEXT");
            }
            st.execute(osd.append(")").toString());
            st.execute("CREATE TABLE extraInfo (CUR_MENU_ID INTEGER, ITEM_IDX INTEGER, PROGRESS_CUR REAL,"
                    + " PROGRESS_MIN REAL, PROGRESS_MAX REAL, PROGRESS_STEP REAL, PROGRESS_ACCURACY REAL,"
                    + " PROGRESS_UNIT TEXT, PROGRESS_PREFIX INTEGER, EDITTEXT_CUR TEXT)");
        }

        osd(0, (Object[]) LANGUAGES);
        osd(1, "Setup Menu", "Menu de configuration", "Einstellungsmenü", "设置菜单");
        osd(2, "Playback Setup", "Configuration de lecture", "Wiedergabe", "播放设置");
        osd(3, "Picture Setup", "Configuration de l'image", "Bild", "图像设置");
        osd(4, "Audio Format Setup", "Format audio", "Audioformat", "音频格式设置");
        osd(5, "Audio Processing", "Traitement audio", "Audioverarbeitung", "音频处理");
        osd(6, "Device Setup", "Configuration de l'appareil", "Gerät", "设备设置");
        osd(7, "Network Setup", "Configuration réseau", "Netzwerk", "网络设置");
        osd(10, "On", "Marche", "Ein", "开");
        osd(11, "Off", "Arrêt", "Aus", "关");
        osd(20, "Resume Playback", "Reprise de lecture", "Wiedergabe fortsetzen", "断点续播");
        osd(21, "Auto Play Mode", "Lecture automatique", "Automatische Wiedergabe", "自动播放模式");
        osd(22, "Auto Play", "Lecture auto", "Automatisch abspielen", "自动播放");
        osd(23, "Manual Play", "Lecture manuelle", "Manuell abspielen", "手动播放");
        osd(30, "Brightness", "Luminosité", "Helligkeit", "亮度");
        osd(31, "Contrast", "Contraste", "Kontrast", "对比度");
        osd(32, "TV Aspect Ratio", "Format d'image TV", "TV-Seitenverhältnis", "电视宽高比");
        osd(33, "16:9 Wide", "16:9 Large", "16:9 Breit", "16:9 宽屏");
        osd(34, "16:9 Wide/Auto", "16:9 Large/Auto", "16:9 Breit/Auto", "16:9 宽屏/自动");
        osd(35, "4:3 Letterbox", "4:3 Letterbox", "4:3 Letterbox", "4:3 信箱");
        osd(36, "4:3 Pan & Scan", "4:3 Pan & Scan", "4:3 Pan & Scan", "4:3 全景扫描");
        osd(40, "HDMI Audio Format", "Format audio HDMI", "HDMI-Audioformat", "HDMI音频格式");
        osd(41, "Bitstream", "Bitstream", "Bitstream", "源码");
        osd(42, "LPCM", "LPCM", "LPCM", "LPCM");
        osd(43, "Secondary Audio", "Audio secondaire", "Zweitton", "副音频");
        osd(50, "Lip Sync", "Synchro labiale", "Lippensynchronisation", "唇音同步");
        osd(51, "Subwoofer Level", "Niveau du caisson", "Subwoofer-Pegel", "低音炮电平");
        osd(60, "Setup Menu Language", "Langue du menu", "Menüsprache", "设置菜单语言");
        osd(61, "English", "English", "English", "English");
        osd(62, "Français", "Français", "Français", "Français");
        osd(63, "Deutsch", "Deutsch", "Deutsch", "Deutsch");
        osd(64, "中文", "中文", "中文", "中文");
        osd(65, "Player Name", "Nom du lecteur", "Gerätename", "播放机名称");
        osd(66, "Player Name#Player Name#Up to 12 characters",
                "Nom du lecteur#Nom du lecteur#12 caractères au plus",
                "Gerätename#Gerätename#Höchstens 12 Zeichen",
                "播放机名称#播放机名称#最多12个字符");
        osd(67, "Firmware Version", "Version du micrologiciel", "Firmware-Version", "固件版本");
        osd(68, "Model", "Modèle", "Modell", "型号");
        osd(69, "Screen Saver", "Économiseur d'écran", "Bildschirmschoner", "屏幕保护");
        osd(70, "Auto Power Off", "Arrêt automatique", "Automatische Abschaltung", "自动关机");
        osd(71, "Standby Mode", "Mode veille", "Standby-Modus", "待机模式");
        osd(72, "Energy Efficient", "Économie d'énergie", "Energiesparend", "节能");
        osd(73, "Network Standby", "Veille réseau", "Netzwerk-Standby", "网络待机");
        osd(80, "IP Address", "Adresse IP", "IP-Adresse", "IP地址");
        osd(81, "Wireless Network", "Réseau sans fil", "WLAN", "无线网络");
        osd(82, "BD-Live Network Access", "Accès réseau BD-Live", "BD-Live-Netzwerkzugriff", "BD-Live网络访问");
        osd(83, "Limited", "Limité", "Eingeschränkt", "受限");
        osd(84, "My Network (DLNA)", "Mon réseau (DLNA)", "Mein Netzwerk (DLNA)", "我的网络 (DLNA)");
        osd(90, "Parental Control", "Contrôle parental", "Kindersicherung", "家长控制");
        osd(91, "Parental Control#Enter the 4-digit PIN#Wrong PIN",
                "Contrôle parental#Saisissez le code à 4 chiffres#Code erroné",
                "Kindersicherung#4-stellige PIN eingeben#Falsche PIN",
                "家长控制#输入4位密码#密码错误");
        osd(92, "Blu-ray Disc Rating", "Classement Blu-ray", "Blu-ray-Altersfreigabe", "蓝光光盘分级");
        osd(93, "6+");
        osd(94, "12+");
        osd(95, "16+");
        osd(96, "18+");
        osd(100, "Sleep Timer", "Minuterie de veille", "Sleep-Timer", "睡眠定时");
        for (int i = 1; i < SLEEP_MINUTES.length; i++) {
            int m = SLEEP_MINUTES[i];
            osd(100 + i, m + " min", m + " min", m + " Min.", m + "分钟");
        }
        osd(SLEEP_LEFT_OSD, "min left", "min restantes", "Min. übrig", "分钟剩余");
        osd(110, "Subtitle Language", "Langue des sous-titres", "Untertitelsprache", "字幕语言");
        osd(111, "Other#Enter the language's 4-digit code",
                "Autre#Saisissez le code à 4 chiffres de la langue",
                "Andere#4-stelligen Sprachcode eingeben", "其他#输入语言的4位代码");
        osd(UPGRADE_OSD, "Firmware Upgrade", "Mise à jour du micrologiciel", "Firmware-Aktualisierung",
                "固件升级");
        osd(UPGRADE_OFFER_OSD, "Upgrade the firmware from %s to %s?",
                "Mettre à jour le micrologiciel de %s vers %s ?", "Firmware von %s auf %s aktualisieren?",
                "将固件从%s升级到%s？");
        osd(UPGRADING_OSD, "Upgrading the firmware to %s. Do not turn the player off.",
                "Mise à jour vers %s. N'éteignez pas le lecteur.",
                "Firmware wird auf %s aktualisiert. Gerät nicht ausschalten.",
                "正在将固件升级到%s，请勿关机。");
        osd(UPGRADE_NONE_OSD, "No newer firmware was found on the USB drive.",
                "Aucun micrologiciel plus récent sur la clé USB.", "Keine neuere Firmware auf dem USB-Laufwerk.",
                "U盘上没有更新的固件。");
        osd(OK_OSD, "OK");
        osd(CANCEL_OSD, "Cancel", "Annuler", "Abbrechen", "取消");

        // the root, then the top menu
        row(0, 0, TOP, 1, CLICK_ARROW, 0);
        row(TOP, 0, PLAYBACK, 2, CLICK_ARROW, 0);
        row(TOP, 1, PICTURE, 3, CLICK_ARROW, 0);
        row(TOP, 2, AUDIO_FORMAT, 4, CLICK_ARROW, 0);
        row(TOP, 3, AUDIO_PROCESSING, 5, CLICK_ARROW, 0);
        row(TOP, 4, DEVICE, 6, CLICK_ARROW, 0);
        row(TOP, 5, NETWORK, 7, CLICK_ARROW, 0);

        row(PLAYBACK, 0, RESUME, 20, ON_OFF, 0);
        onOff(RESUME);
        row(PLAYBACK, 1, AUTO_PLAY, 21, CLICK_STRING, 1, 1, 0);
        options(AUTO_PLAY, 22, 23);
        row(PLAYBACK, 2, SUBTITLE_LANGUAGE, 110, CLICK_STRING, 0);
        options(SUBTITLE_LANGUAGE, 61, 62, 63, 64);
        row(SUBTITLE_LANGUAGE, 4, NONE, 111, OTHER_LANG, 0);

        row(PICTURE, 0, NONE, 30, SEEK_BAR, 0);
        slider(PICTURE, 0, 0, -16, 16, 1, 0, "", 1);
        row(PICTURE, 1, NONE, 31, SEEK_BAR, 0);
        slider(PICTURE, 1, 0, -16, 16, 1, 0, "", 1);
        row(PICTURE, 2, ASPECT, 32, CLICK_STRING, 1);
        options(ASPECT, 33, 34, 35, 36);

        row(AUDIO_FORMAT, 0, HDMI_AUDIO, 40, CLICK_STRING, 0);
        options(HDMI_AUDIO, 41, 42, 11);
        row(AUDIO_FORMAT, 1, SECONDARY_AUDIO, 43, ON_OFF, 1);
        onOff(SECONDARY_AUDIO);

        row(AUDIO_PROCESSING, 0, NONE, 50, SEEK_BAR, 0);
        slider(AUDIO_PROCESSING, 0, 0, 0, 200, 10, 0, "ms", 0);
        row(AUDIO_PROCESSING, 1, NONE, 51, SEEK_BAR, 0);
        slider(AUDIO_PROCESSING, 1, 0, -10, 10, 0.5, 1, "dB", 1);

        row(DEVICE, 0, LANGUAGE_MENU, 60, CLICK_STRING, 0);
        options(LANGUAGE_MENU, 61, 62, 63, 64);
        row(DEVICE, 1, PLAYER_NAME_MENU, 65, CLICK_STRING, 0);
        row(PLAYER_NAME_MENU, 0, NONE, 66, PLAYER_NAME, 0);
        text(PLAYER_NAME_MENU, 0, name);
        row(DEVICE, 2, NONE, 67, PLAIN_STRING, 0);
        text(FIRMWARE_ROW[0], FIRMWARE_ROW[1], player.firmware);
        row(DEVICE, 3, NONE, 68, PLAIN_STRING, 0);
        text(MODEL_ROW[0], MODEL_ROW[1], player.type);
        row(DEVICE, 4, SCREEN_SAVER, 69, ON_OFF, 0);
        onOff(SCREEN_SAVER);
        row(DEVICE, 5, AUTO_POWER_OFF, 70, ON_OFF, 1);
        onOff(AUTO_POWER_OFF);
        row(DEVICE, 6, STANDBY, 71, CLICK_STRING, 0);
        options(STANDBY, 72, 73);
        row(DEVICE, 7, PARENTAL_PIN, 90, CLICK_ARROW, 0);
        row(PARENTAL_PIN, 0, PARENTAL, 91, PARENT_CTRL, 0);
        text(PARENTAL_PIN, 0, DEFAULT_PIN);
        row(PARENTAL, 0, BD_RATING, 92, CLICK_STRING, 0);
        options(BD_RATING, 11, 93, 94, 95, 96);
        row(DEVICE, 8, SLEEP_TIMER, 100, CLICK_STRING, 0);
        options(SLEEP_TIMER, 11, 101, 102, 103, 104, 105);
        row(UPGRADE_ROW[0], UPGRADE_ROW[1], NONE, UPGRADE_OSD, DIALOG_ITEM, 0);

        row(NETWORK, 0, NONE, 80, PLAIN_STRING, 0);
        text(IP_ROW[0], IP_ROW[1], player.host);
        row(NETWORK, 1, NONE, 81, PLAIN_STRING, 0);
        text(WIRELESS_ROW[0], WIRELESS_ROW[1], "");
        row(NETWORK, 2, BD_LIVE, 82, CLICK_STRING, 1);
        options(BD_LIVE, 10, 83, 11);
        row(NETWORK, 3, MY_NETWORK, 84, ON_OFF, 0);
        onOff(MY_NETWORK);

        db.commit();
        db.setAutoCommit(true);
    }

    private void osd(int id, Object... texts) throws SQLException {
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO setupOSD VALUES (?");
        for (int i = 0; i < LANGUAGES.length; i++) {
            sql.append(", ?");
        }
        try (PreparedStatement st = db.prepareStatement(sql.append(")").toString())) {
            st.setInt(1, id);
            for (int i = 0; i < LANGUAGES.length; i++) {
                st.setString(i + 2, String.valueOf(texts[Math.min(i, texts.length - 1)]));
            }
            st.executeUpdate();
        }
    }

    private void row(int menu, int idx, int child, int osd, int mode, int selected) throws SQLException {
        row(menu, idx, child, osd, mode, selected, 1, 1);
    }

    private void row(int menu, int idx, int child, int osd, int mode, int selected, int enable, int playEnable)
            throws SQLException {
        try (PreparedStatement st = db.prepareStatement("INSERT INTO setupInfo VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            st.setInt(1, menu);
            st.setInt(2, idx);
            st.setInt(3, child);
            st.setInt(4, osd);
            st.setInt(5, mode);
            st.setInt(6, selected);
            st.setInt(7, enable);
            st.setInt(8, playEnable);
            st.executeUpdate();
        }
    }

    /** A menu of radio rows, one per OSD text, indexed from 0. */
    private void options(int menu, int... osds) throws SQLException {
        for (int i = 0; i < osds.length; i++) {
            row(menu, i, NONE, osds[i], RADIO, 0);
        }
    }

    /** The two rows of an on/off switch: 0 is on, 1 is off. */
    private void onOff(int menu) throws SQLException {
        options(menu, 10, 11);
    }

    private void slider(int menu, int idx, double cur, double min, double max, double step, double accuracy,
            String unit, int prefix) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "INSERT INTO extraInfo VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, NULL)")) {
            st.setInt(1, menu);
            st.setInt(2, idx);
            st.setDouble(3, cur);
            st.setDouble(4, min);
            st.setDouble(5, max);
            st.setDouble(6, step);
            st.setDouble(7, accuracy);
            st.setString(8, unit);
            st.setInt(9, prefix);
            st.executeUpdate();
        }
    }

    private void text(int menu, int idx, String text) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(
                "INSERT INTO extraInfo VALUES (?, ?, NULL, NULL, NULL, NULL, NULL, '', 0, ?)")) {
            st.setInt(1, menu);
            st.setInt(2, idx);
            st.setString(3, text);
            st.executeUpdate();
        }
    }
}
