package tech.evmeto.echo_post_template;

public final class R {
    private R() {}

    public static final class id {
        public static int textEditActivityRoot = 2131362504;
        public static int editorPanel = 2131362029;
        public static int inputEdit = 2131362110;
        public static int inputConfirm = 2131362109;
        public static int rvStrokeTextStyles = 2131362347;
        public static int colorContainer = 2131361951;
        public static int inputTextTemplate = 2131362112;
        public static int strokeText = 2131362478;
        public static int inputTextBackground = 2131362111;
        public static int selectedMask = 2131362375;

        private id() {}
    }

    public static final class layout {
        public static int activity_text_edit = 2131558447;
        public static int fragment_text_editor = 2131558488;
        public static int item_stroke_text_style = 2131558493;

        private layout() {}
    }

    public static final class drawable {
        public static int bg_text_editor_panel = 2131230859;
        public static int bg_text_editor_input = 2131230858;
        public static int bg_text_editor_confirm = 2131230857;
        public static int bg_stroke_text_style_item = 2131230855;
        public static int bg_stroke_text_style_selected = 2131230856;

        private drawable() {}
    }

    public static final class style {
        public static int Theme_EchoPostTemplate_TextEdit = 2131952233;

        private style() {}
    }
}
