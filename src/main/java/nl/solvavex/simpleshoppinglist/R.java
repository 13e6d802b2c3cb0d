package nl.solvavex.simpleshoppinglist;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int abc = 2131230761;
        public static int add = 2131230841;
        public static int app_icon = 2131230842;
        public static int arrowup = 2131230843;
        public static int backtext = 2131230846;
        public static int buttonshape = 2131230855;
        public static int buttonshape2 = 2131230856;
        public static int checkbox2 = 2131230857;
        public static int edit = 2131230863;
        public static int grip = 2131230864;
        public static int grip2 = 2131230865;
        public static int home = 2131230866;
        public static int ic_launcher_background = 2131230877;
        public static int ic_launcher_foreground = 2131230878;
        public static int lidl_logo = 2131230888;
        public static int list = 2131230889;
        public static int trash = 2131230965;

        private drawable() {
        }
    }

    public static final class layout {
        public static int activity_add_card = 2131492892;
        public static int activity_all_cards = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_sort = 2131492895;
        public static int alert_dialog_with_edittext = 2131492896;
        public static int row_item = 2131492981;

        private layout() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    public static final class array {
        public static int BarcodeSoort = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int _light_green = 2131099648;
        public static int alice_blue = 2131099676;
        public static int antique_white = 2131099679;
        public static int aqua = 2131099680;
        public static int aquamarine = 2131099681;
        public static int azure = 2131099682;
        public static int backgroundcolor = 2131099687;
        public static int backgroundcolor_edit = 2131099688;
        public static int backgroundcolor_view = 2131099689;
        public static int beige = 2131099690;
        public static int bgcNote = 2131099691;
        public static int bgcNoteTitle = 2131099692;
        public static int bisque = 2131099693;
        public static int black = 2131099694;
        public static int blanched_almond = 2131099695;
        public static int blue = 2131099696;
        public static int blue_violet = 2131099697;
        public static int brown = 2131099704;
        public static int burlyWood = 2131099705;
        public static int button_back = 2131099706;
        public static int button_text = 2131099709;
        public static int cadet_blue = 2131099710;
        public static int chartreuse = 2131099717;
        public static int chocolate = 2131099718;
        public static int cold = 2131099719;
        public static int colorAccent = 2131099720;
        public static int colorLightYellow = 2131099721;
        public static int colorNearWhite = 2131099722;
        public static int colorPrimary = 2131099723;
        public static int colorPrimaryDark = 2131099724;
        public static int coral = 2131099725;
        public static int cornflower_blue = 2131099726;
        public static int cornsilk = 2131099727;
        public static int crimson = 2131099728;
        public static int cyan = 2131099729;
        public static int dark_blue = 2131099730;
        public static int dark_cyan = 2131099731;
        public static int dark_goldenrod = 2131099732;
        public static int dark_gray = 2131099733;
        public static int dark_green = 2131099734;
        public static int dark_khaki = 2131099735;
        public static int dark_magenta = 2131099736;
        public static int dark_olive_green = 2131099737;
        public static int dark_orange = 2131099738;
        public static int dark_orchid = 2131099739;
        public static int dark_red = 2131099740;
        public static int dark_salmon = 2131099741;
        public static int dark_sea_green = 2131099742;
        public static int dark_slate_blue = 2131099743;
        public static int dark_slate_gray = 2131099744;
        public static int dark_turquoise = 2131099745;
        public static int dark_violet = 2131099746;
        public static int deep_pink = 2131099747;
        public static int deep_sky_blue = 2131099748;
        public static int dim_gray = 2131099791;
        public static int dodger_blue = 2131099792;
        public static int fab_back = 2131099795;
        public static int fab_front = 2131099796;
        public static int fire_brick = 2131099797;
        public static int floral_white = 2131099798;
        public static int forest_green = 2131099801;
        public static int fuchsia = 2131099802;
        public static int gainsboro = 2131099803;
        public static int ghost_white = 2131099804;
        public static int goldenrod = 2131099805;
        public static int gray = 2131099806;
        public static int green = 2131099807;
        public static int greenYellow = 2131099808;
        public static int hintcolor_add_dream = 2131099811;
        public static int honeydew = 2131099812;
        public static int hot_pink = 2131099813;
        public static int ic_launcher_background = 2131099814;
        public static int indian_red = 2131099815;
        public static int indigo = 2131099816;
        public static int ivory = 2131099817;
        public static int khaki = 2131099818;
        public static int lavender = 2131099819;
        public static int lavender_blush = 2131099820;
        public static int lawn_green = 2131099821;
        public static int lemon_chiffon = 2131099822;
        public static int light_blue = 2131099823;
        public static int light_coral = 2131099824;
        public static int light_cyan = 2131099825;
        public static int light_goldenrod_yellow = 2131099826;
        public static int light_grey = 2131099827;
        public static int light_pink = 2131099828;
        public static int light_salmon = 2131099829;
        public static int light_sea_green = 2131099830;
        public static int light_sky_blue = 2131099831;
        public static int light_slate_gray = 2131099832;
        public static int light_steel_blue = 2131099833;
        public static int light_yellow = 2131099834;
        public static int lime = 2131099835;
        public static int lime_green = 2131099836;
        public static int linen = 2131099837;
        public static int magenta = 2131100273;
        public static int maroon = 2131100274;
        public static int mediumPurple = 2131100439;
        public static int medium_aquamarine = 2131100440;
        public static int medium_blue = 2131100441;
        public static int medium_orchid = 2131100442;
        public static int medium_sea_green = 2131100443;
        public static int medium_slate_blue = 2131100444;
        public static int medium_spring_green = 2131100445;
        public static int medium_turquoise = 2131100446;
        public static int medium_violet_red = 2131100447;
        public static int midnight_blue = 2131100448;
        public static int mint_cream = 2131100449;
        public static int misty_rose = 2131100450;
        public static int moccasin = 2131100451;
        public static int navajo_white = 2131100507;
        public static int navy = 2131100508;
        public static int old_lace = 2131100512;
        public static int olive = 2131100513;
        public static int olive_drab = 2131100514;
        public static int orange = 2131100515;
        public static int orange_red = 2131100516;
        public static int orchid = 2131100517;
        public static int pale_goldenrod = 2131100518;
        public static int pale_green = 2131100519;
        public static int pale_turquoise = 2131100520;
        public static int pale_violet_red = 2131100521;
        public static int papaya_whip = 2131100522;
        public static int peach_puff = 2131100523;
        public static int peru = 2131100524;
        public static int pink = 2131100525;
        public static int plum = 2131100526;
        public static int powder_blue = 2131100527;
        public static int purple = 2131100536;
        public static int red = 2131100537;
        public static int rosy_brown = 2131100540;
        public static int royal_blue = 2131100541;
        public static int saddle_brown = 2131100542;
        public static int salmon = 2131100543;
        public static int sandy_brown = 2131100544;
        public static int sea_green = 2131100545;
        public static int seashell = 2131100546;
        public static int sienna = 2131100551;
        public static int silver = 2131100552;
        public static int sky_blue = 2131100553;
        public static int slate_blue = 2131100554;
        public static int slate_gray = 2131100555;
        public static int snow = 2131100556;
        public static int spring_green = 2131100557;
        public static int steel_blue = 2131100558;
        public static int tan = 2131100565;
        public static int tcNote = 2131100566;
        public static int tcNoteTitle = 2131100567;
        public static int teal = 2131100568;
        public static int textcolor_add_dream = 2131100569;
        public static int thistle = 2131100570;
        public static int tomato = 2131100571;
        public static int toolbar_bgcolor = 2131100572;
        public static int toolbar_textcolor = 2131100573;
        public static int turquoise = 2131100576;
        public static int violet = 2131100577;
        public static int wheat = 2131100578;
        public static int white = 2131100579;
        public static int white_smoke = 2131100580;
        public static int yellow = 2131100581;
        public static int yellow_green = 2131100582;

        private color() {
        }
    }

    public static final class id {
        public static int button = 2131296358;
        public static int buttonAddCard = 2131296359;
        public static int buttonBackAllCards = 2131296360;
        public static int buttonDeleteCard = 2131296361;
        public static int buttonDialog_All_Cards_Cancel = 2131296362;
        public static int buttonDialog_All_Cards_Save = 2131296363;
        public static int buttonDone = 2131296364;
        public static int buttonList = 2131296365;
        public static int buttonToDo = 2131296367;
        public static int buttonToevoegen = 2131296368;
        public static int checkBox = 2131296382;
        public static int editText = 2131296443;
        public static int editTextDialog_All_Cards_Name = 2131296444;
        public static int editTextDialog_All_Cards_Number = 2131296445;
        public static int editTextToevoegen = 2131296446;
        public static int imageView = 2131296499;
        public static int imageViewMyCard = 2131296500;
        public static int imageViewQR = 2131296501;
        public static int item_menu_all_cards = 2131296510;
        public static int item_menu_delete_files = 2131296509;
        public static int item_menu_folder = 2131296511;
        public static int item_menu_list = 2131296512;
        public static int item_menu_new_list = 2131296513;
        public static int item_menu_rename_list = 2131296514;
        public static int item_menu_share = 2131296515;
        public static int item_menu_sort = 2131296516;
        public static int main = 2131296531;
        public static int recyclerView = 2131296650;
        public static int spinnerAllCards = 2131296699;
        public static int spinnerDialog_All_Cards = 2131296700;
        public static int switchAddCardShowYN = 2131296723;
        public static int textView = 2131296745;
        public static int textView2 = 2131296746;
        public static int textViewAddCardCoding = 2131296747;
        public static int textViewCardNumber = 2131296748;
        public static int textViewNumberChecked = 2131296749;
        public static int textViewNumberTotal = 2131296750;
        public static int textViewNumberUnchecked = 2131296751;
        public static int textView_Dialog_All_Cards = 2131296752;
        public static int toolbarMenu = 2131296767;

        private id() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class menu {
        public static int menu_ssl = 2131623936;

        private menu() {
        }
    }

    public static final class string {
        public static int EAN_12_13 = 2131820544;
        public static int EAN_only_numbers = 2131820545;
        public static int about = 2131820573;
        public static int add = 2131820574;
        public static int add_barcode = 2131820575;
        public static int ah_cardnr = 2131820576;
        public static int all_cards = 2131820577;
        public static int all_items = 2131820578;
        public static int already_exists = 2131820579;
        public static int app_name = 2131820581;
        public static int back = 2131820583;
        public static int barcode = 2131820584;
        public static int barcode_at_least_1char = 2131820585;
        public static int cancel = 2131820599;
        public static int checksum = 2131820603;
        public static int choose_list = 2131820604;
        public static int close = 2131820606;
        public static int coding = 2131820607;
        public static int data_not_saved = 2131820608;
        public static int delete_card = 2131820609;
        public static int delete_current_list = 2131820610;
        public static int delete_list_msg = 2131820611;
        public static int desc_card = 2131820612;
        public static int dialog_text = 2131820613;
        public static int dialog_title = 2131820614;
        public static int done = 2131820615;
        public static int enter_name_new_list = 2131820616;
        public static int enter_text_here = 2131820617;
        public static int hint_add = 2131820624;
        public static int is_completed = 2131820626;
        public static int item = 2131820627;
        public static int jumbo_cardnr = 2131820629;
        public static int lidl_cardnr = 2131820630;
        public static int lidl_explain = 2131820631;
        public static int lidl_folder = 2131820632;
        public static int listNameAlreadyExists = 2131820633;
        public static int lists = 2131820634;
        public static int load_list = 2131820635;
        public static int my_list = 2131820736;
        public static int name = 2131820737;
        public static int name_at_least_1char = 2131820738;
        public static int new_card = 2131820739;
        public static int new_list = 2131820740;
        public static int no = 2131820741;
        public static int ok = 2131820742;
        public static int oneLetter = 2131820743;
        public static int product = 2131820749;
        public static int rename_list = 2131820750;
        public static int save = 2131820751;
        public static int saved = 2131820752;
        public static int selected_item = 2131820757;
        public static int settings = 2131820758;
        public static int share = 2131820759;
        public static int show_when_name = 2131820760;
        public static int sort_msg = 2131820763;
        public static int sort_on_alphabet = 2131820764;
        public static int strike_text = 2131820766;
        public static int sure_to_delete_card = 2131820767;
        public static int swipe_done = 2131820768;
        public static int swipe_right = 2131820769;
        public static int swipe_todo = 2131820770;
        public static int todo = 2131820771;
        public static int type_first = 2131820772;
        public static int type_left = 2131820773;
        public static int undo = 2131820774;
        public static int versie = 2131820775;
        public static int warning = 2131820776;
        public static int was_removed = 2131820777;
        public static int yes = 2131820778;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_SimpleShoppingList = 2131886200;
        public static int Theme_SimpleShoppingList = 2131886714;

        private style() {
        }
    }
}
