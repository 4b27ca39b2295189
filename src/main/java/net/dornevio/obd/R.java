package net.dornevio.obd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int dtc_keys = 0x7f050000;
        public static final int dtc_make = 0x7f050001;
        public static final int dtc_values = 0x7f050002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int accent = 0x7f060002;
        public static final int primary = 0x7f060000;
        public static final int primary_dark = 0x7f060001;
    }
    public static final class dimen {
        public static final int abc_text_size_display_3_material = 0x7f070002;
        public static final int abc_text_size_medium_material = 0x7f070003;
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }
    public static final class drawable {
        public static final int ic_btcar = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
    }
    public static final class id {
        public static final int BT_STATUS = 0x7f0b0006;
        public static final int GPS_POS = 0x7f0b0005;
        public static final int OBD_STATUS = 0x7f0b0007;
        public static final int action_clear_codes = 0x7f0b0016;
        public static final int action_settings = 0x7f0b0015;
        public static final int columnDuration = 0x7f0b000b;
        public static final int compass_text = 0x7f0b0002;
        public static final int data_scroll = 0x7f0b0003;
        public static final int data_table = 0x7f0b0004;
        public static final int itemDelete = 0x7f0b0013;
        public static final int itemUpload = 0x7f0b0014;
        public static final int listView = 0x7f0b0012;
        public static final int masterId = 0x7f0b000d;
        public static final int maxRpm = 0x7f0b000f;
        public static final int maxSpeed = 0x7f0b000e;
        public static final int password = 0x7f0b0009;
        public static final int rowEngine = 0x7f0b000c;
        public static final int startDate = 0x7f0b000a;
        public static final int tracks = 0x7f0b0010;
        public static final int tripList = 0x7f0b0000;
        public static final int uploaded = 0x7f0b0011;
        public static final int username = 0x7f0b0008;
        public static final int vehicle_view = 0x7f0b0001;
    }
    public static final class layout {
        public static final int activity_trips_list = 0x7f030000;
        public static final int main = 0x7f030001;
        public static final int register = 0x7f030002;
        public static final int row_trip_list = 0x7f030003;
        public static final int trouble_codes = 0x7f030004;
    }
    public static final class menu {
        public static final int context_trip_list = 0x7f0a0000;
        public static final int main = 0x7f0a0001;
        public static final int menu_trips_list = 0x7f0a0002;
        public static final int trouble_codes = 0x7f0a0003;
    }
    public static final class string {
        public static final int action_clear_codes = 0x7f080002;
        public static final int action_settings = 0x7f080001;
        public static final int app_name = 0x7f080000;
        public static final int command_list = 0x7f080004;
        public static final int default_dirname_full_logging = 0x7f080072;
        public static final int dialog_loading_body = 0x7f080012;
        public static final int dialog_loading_title = 0x7f080011;
        public static final int menu_get_dtc = 0x7f080016;
        public static final int menu_item_trip_delete = 0x7f08000e;
        public static final int menu_item_trip_upload = 0x7f08000f;
        public static final int menu_settings = 0x7f080015;
        public static final int menu_start_live_data = 0x7f080013;
        public static final int menu_stop_live_data = 0x7f080014;
        public static final int menu_trip_list = 0x7f08000d;
        public static final int notification_action = 0x7f080003;
        public static final int notification_label = 0x7f080008;
        public static final int pref_bluetooth_list_devices_summary = 0x7f080054;
        public static final int pref_bluetooth_list_devices_title = 0x7f080055;
        public static final int pref_bluetooth_summaryOff = 0x7f080052;
        public static final int pref_bluetooth_summaryOn = 0x7f080053;
        public static final int pref_bluetooth_title = 0x7f080051;
        public static final int pref_dev_email_summary = 0x7f080077;
        public static final int pref_dev_email_title = 0x7f080076;
        public static final int pref_dirname_dialogTitle = 0x7f080073;
        public static final int pref_dirname_summary = 0x7f080075;
        public static final int pref_dirname_title = 0x7f080074;
        public static final int pref_download_summaryOff = 0x7f08004d;
        public static final int pref_download_summaryOn = 0x7f08004e;
        public static final int pref_download_title = 0x7f08004c;
        public static final int pref_download_update_period_summary = 0x7f080050;
        public static final int pref_download_update_period_title = 0x7f08004f;
        public static final int pref_enable_full_logging_summary = 0x7f080070;
        public static final int pref_enable_full_logging_title = 0x7f080071;
        public static final int pref_engine_displacement_summary = 0x7f08006a;
        public static final int pref_engine_displacement_title = 0x7f080069;
        public static final int pref_gps_category = 0x7f080010;
        public static final int pref_gps_category_summaryOff = 0x7f080057;
        public static final int pref_gps_category_summaryOn = 0x7f080058;
        public static final int pref_gps_category_title = 0x7f080056;
        public static final int pref_gps_distance_period_summary = 0x7f08005c;
        public static final int pref_gps_distance_period_title = 0x7f08005b;
        public static final int pref_gps_update_period_summary = 0x7f08005a;
        public static final int pref_gps_update_period_title = 0x7f080059;
        public static final int pref_imperial_units_summaryOff = 0x7f080060;
        public static final int pref_imperial_units_summaryOn = 0x7f080061;
        public static final int pref_imperial_units_title = 0x7f08005f;
        public static final int pref_max_fuel_econ_summary = 0x7f080065;
        public static final int pref_max_fuel_econ_title = 0x7f080064;
        public static final int pref_max_tracks_per_tract_summary = 0x7f080047;
        public static final int pref_max_tracks_per_tract_title = 0x7f080046;
        public static final int pref_obd_protocols_summary = 0x7f08005e;
        public static final int pref_obd_protocols_title = 0x7f08005d;
        public static final int pref_obd_update_period_summary = 0x7f080063;
        public static final int pref_obd_update_period_title = 0x7f080062;
        public static final int pref_reader_config_summary = 0x7f08006c;
        public static final int pref_reader_config_title = 0x7f08006b;
        public static final int pref_upload_category = 0x7f08000b;
        public static final int pref_upload_category_title = 0x7f08000a;
        public static final int pref_upload_create_user_summary = 0x7f080043;
        public static final int pref_upload_create_user_title = 0x7f080042;
        public static final int pref_upload_summaryOff = 0x7f08003e;
        public static final int pref_upload_summaryOn = 0x7f08003f;
        public static final int pref_upload_title = 0x7f08003d;
        public static final int pref_upload_update_period_summary = 0x7f080045;
        public static final int pref_upload_update_period_title = 0x7f080044;
        public static final int pref_upload_url_summary = 0x7f080041;
        public static final int pref_upload_url_title = 0x7f080040;
        public static final int pref_vehicle_id_summary = 0x7f080049;
        public static final int pref_vehicle_id_title = 0x7f080048;
        public static final int pref_vehicle_password_summary = 0x7f08004b;
        public static final int pref_vehicle_password_title = 0x7f08004a;
        public static final int pref_volumetric_efficiency_dialog_title = 0x7f080066;
        public static final int pref_volumetric_efficiency_summary = 0x7f080067;
        public static final int pref_volumetric_efficiency_title = 0x7f080068;
        public static final int service_started = 0x7f080006;
        public static final int service_starting = 0x7f080005;
        public static final int service_stopped = 0x7f080007;
        public static final int status_bluetooth_connected = 0x7f080030;
        public static final int status_bluetooth_connecting = 0x7f08002f;
        public static final int status_bluetooth_disabled = 0x7f08002d;
        public static final int status_bluetooth_error_connecting = 0x7f080031;
        public static final int status_bluetooth_ok = 0x7f08002e;
        public static final int status_gps_fix = 0x7f080032;
        public static final int status_gps_no_fix = 0x7f080033;
        public static final int status_gps_no_support = 0x7f080037;
        public static final int status_gps_not_used = 0x7f080038;
        public static final int status_gps_ready = 0x7f080036;
        public static final int status_gps_started = 0x7f080034;
        public static final int status_gps_stopped = 0x7f080035;
        public static final int status_no_bluetooth_id = 0x7f08002c;
        public static final int status_obd_data = 0x7f08003a;
        public static final int status_obd_disconnected = 0x7f08003b;
        public static final int status_obd_no_support = 0x7f08003c;
        public static final int status_obd_ready = 0x7f080039;
        public static final int text_bluetooth = 0x7f080019;
        public static final int text_bluetooth_disabled = 0x7f080023;
        public static final int text_bluetooth_error_connecting = 0x7f080025;
        public static final int text_bluetooth_nodevice = 0x7f080024;
        public static final int text_communication_failure = 0x7f08002b;
        public static final int text_consumption_default = 0x7f08001c;
        public static final int text_dtc_no_data = 0x7f08002a;
        public static final int text_gps = 0x7f080017;
        public static final int text_masterId = 0x7f080080;
        public static final int text_maxRPM = 0x7f080082;
        public static final int text_maxSpeed = 0x7f080081;
        public static final int text_message_confirm_delete = 0x7f08007a;
        public static final int text_message_confirm_upload = 0x7f08007c;
        public static final int text_no_bluetooth_id = 0x7f080022;
        public static final int text_no_gps_support = 0x7f080027;
        public static final int text_no_orientation_sensor = 0x7f080026;
        public static final int text_noerrors = 0x7f080078;
        public static final int text_obd = 0x7f080018;
        public static final int text_obd_command_failure = 0x7f080029;
        public static final int text_orientation_default = 0x7f08001a;
        public static final int text_password = 0x7f08007e;
        public static final int text_runtime = 0x7f08007f;
        public static final int text_runtime_default = 0x7f08001d;
        public static final int text_save_trip_not_available = 0x7f080028;
        public static final int text_title_confirm_delete = 0x7f080079;
        public static final int text_title_confirm_upload = 0x7f08007b;
        public static final int text_tracks = 0x7f080083;
        public static final int text_uploaded = 0x7f080084;
        public static final int text_username = 0x7f08007d;
        public static final int text_zero = 0x7f08001b;
        public static final int title_activity_trips_list = 0x7f08000c;
        public static final int title_activity_trouble_codes = 0x7f080009;
        public static final int title_pref_bluetooth = 0x7f080020;
        public static final int title_pref_commands = 0x7f08001f;
        public static final int title_pref_commands_summary = 0x7f08006d;
        public static final int title_pref_commands_title = 0x7f08006e;
        public static final int title_pref_full_logging = 0x7f08006f;
        public static final int title_pref_gps = 0x7f080021;
        public static final int title_pref_obd = 0x7f08001e;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
    }
    public static final class xml {
        public static final int preferences = 0x7f040000;
    }
}
