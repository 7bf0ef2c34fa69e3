/*
 * The nested classes only hold int keys; nothing here looks a resource up. Each type owns its own
 * hundred (views 1xx, layouts 2xx, drawables 3xx, strings 4xx, animations 5xx), so no key repeats
 * across classes and a key alone tells its type. A key is not itself an Android resource id. The
 * values are compile-time constants, so code using them has the numbers inlined and must be
 * rebuilt when one changes.
 */
package app.sdk;

/**
 * Keys of the community SDK's resources, one nested class per resource type. A key stands for the
 * resource named "bloc_" + its constant's name in snake case (ViewIds.naviBack is id bloc_navi_back,
 * LayoutResIds.naviBarLayout is layout bloc_navi_bar_layout); ResourceIdMapper gives the real id.
 */
public final class ResourceIds {

    /** Views looked up in the SDK's layouts (type "id") */
    public static final class ViewIds {
        /**
         * View keys run 101 to 157 without gaps; a new view takes 158, and the block ends before
         * 200.
         */
        public static final int NAVI_LAYOUT = 101;
        public static final int ALPHA_SEEK_BAR = 102;
        public static final int SHRINK_BUTTON = 103;
        public static final int CLOSE_BUTTON = 104;
        /**
         * BACK_BUTTON and backButton are separate keys (105 and 118), as are CLOSE_BUTTON and
         * closeButton (104 and 143); one can't stand in for the other.
         */
        public static final int BACK_BUTTON = 105;
        public static final int FORWARD_BUTTON = 106;
        /**
         * From here on the names are camel case, like the examples in the class comment.
         */
        public static final int topBar = 107;
        public static final int naviBack = 108;
        public static final int naviMenu = 109;
        public static final int naviShare = 110;
        public static final int naviHome = 111;
        public static final int container = 112;
        public static final int debugLayout = 113;
        public static final int debugView = 114;
        public static final int webView = 115;
        public static final int classifyList = 116;
        public static final int classifyName = 117;
        public static final int backButton = 118;
        public static final int thumbButton = 119;
        public static final int cancelButton = 120;
        public static final int classifyRow = 121;
        public static final int classifyText = 122;
        public static final int clearIcon = 123;
        public static final int contentEdit = 124;
        public static final int faceLayout = 125;
        public static final int faceToggle = 126;
        public static final int locationDelete = 127;
        public static final int locationText = 128;
        public static final int mapIcon = 129;
        public static final int orientationSwitch = 130;
        public static final int photoList = 131;
        public static final int pictureButton = 132;
        public static final int submitButton = 133;
        public static final int titleEdit = 134;
        public static final int actionButton = 135;
        public static final int convertingPanel = 136;
        public static final int hintText = 137;
        public static final int micImage = 138;
        public static final int progressBar = 139;
        public static final int recordingPanel = 140;
        public static final int resultPanel = 141;
        public static final int resultText = 142;
        public static final int closeButton = 143;
        public static final int dragHandle = 144;
        public static final int footerLayout = 145;
        public static final int headerLayout = 146;
        public static final int leftColumn = 147;
        public static final int leftToggle = 148;
        public static final int minimizeButton = 149;
        public static final int rightColumn = 150;
        public static final int rightToggle = 151;
        public static final int shadowView = 152;
        public static final int floatImage = 153;
        public static final int itemIcon = 154;
        public static final int itemLabel = 155;
        public static final int shareCancel = 156;
        public static final int shareGrid = 157;
    }

    /** Layouts (type "layout") */
    public static final class LayoutResIds {
        /**
         * Layout keys run 201 to 214; a new layout takes 215.
         */
        public static final int naviBarLayout = 201;
        public static final int browserLayout = 202;
        public static final int classifyLayout = 203;
        public static final int classifyItem = 204;
        public static final int imageInsertLayout = 205;
        public static final int photoPickLayout = 206;
        public static final int photoItem = 207;
        public static final int floatImageLayout = 208;
        public static final int dialogFloatLayout = 209;
        public static final int voiceFloatLayout = 210;
        public static final int floatLayout = 211;
        public static final int menuLayout = 212;
        public static final int shareDialog = 213;
        public static final int shareItem = 214;
    }

    /** Drawables (type "drawable") */
    public static final class ImageResIds {
        /**
         * After floatIconDefault at 301, the float icon keys count up to 310 in the order of the
         * numbers in their names, which differ from the keys: floatIconType36 is 310.
         */
        public static final int floatIconDefault = 301;
        public static final int floatIconType1 = 302;
        public static final int floatIconType2 = 303;
        public static final int floatIconType3 = 304;
        public static final int floatIconType6 = 305;
        public static final int floatIconType10 = 306;
        public static final int floatIconType15 = 307;
        public static final int floatIconType16 = 308;
        public static final int floatIconType33 = 309;
        public static final int floatIconType36 = 310;
        /**
         * The other drawables follow at 311 to 315; a new one takes 316.
         */
        public static final int customerServiceIcon = 311;
        public static final int cutIcon = 312;
        public static final int homeIcon = 313;
        public static final int publishIcon = 314;
        public static final int redDot = 315;
    }

    /** Strings (type "string") */
    public static final class StringIds {
        /**
         * String keys run 401 to 410; a new message takes 411.
         */
        public static final int postFailed = 401;
        public static final int postSuccess = 402;
        public static final int contentEmpty = 403;
        public static final int imageLimit = 404;
        public static final int orientationBlocked = 405;
        public static final int urlMissing = 406;
        public static final int optionCamera = 407;
        public static final int optionAlbum = 408;
        public static final int screenshotUnsupported = 409;
        public static final int screenshotLimit = 410;
    }

    /** Animations (type "anim") */
    public static final class AnimResIds {
        /**
         * The only animation key; another would take 502.
         */
        public static final int micAnimation = 501;
    }
}
