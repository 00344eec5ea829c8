package ly.img.android.pesdk.assets.sticker.emoticons;

public final class R {
    /**
     * Images for the emoticons sticker category. There are 58 entries in alphabetical order at
     * consecutive IDs 0x7f0803e2 through 0x7f08041b: 0x41b minus 0x3e2 is 57, plus one for the first
     * entry. Each suffix has a matching imgly_sticker_name_emoticons_ field in R.string of this
     * package, so adding or renaming a sticker means changing both classes. These are non-final
     * statics, so readers get the value at run time rather than an inlined constant, and they cannot
     * appear as switch case labels.
     */
    public static final class drawable {
        public static int imgly_sticker_emoticons_alien=0x7f0803e2;
        public static int imgly_sticker_emoticons_angel=0x7f0803e3;
        public static int imgly_sticker_emoticons_angry=0x7f0803e4;
        public static int imgly_sticker_emoticons_anxious=0x7f0803e5;
        public static int imgly_sticker_emoticons_asleep=0x7f0803e6;
        public static int imgly_sticker_emoticons_attention=0x7f0803e7;
        public static int imgly_sticker_emoticons_baby_chicken=0x7f0803e8;
        public static int imgly_sticker_emoticons_batman=0x7f0803e9;
        public static int imgly_sticker_emoticons_beer=0x7f0803ea;
        public static int imgly_sticker_emoticons_blush=0x7f0803eb;
        public static int imgly_sticker_emoticons_boxer=0x7f0803ec;
        public static int imgly_sticker_emoticons_business=0x7f0803ed;
        public static int imgly_sticker_emoticons_chicken=0x7f0803ee;
        public static int imgly_sticker_emoticons_cool=0x7f0803ef;
        public static int imgly_sticker_emoticons_cry=0x7f0803f0;
        public static int imgly_sticker_emoticons_deceased=0x7f0803f1;
        public static int imgly_sticker_emoticons_devil=0x7f0803f2;
        public static int imgly_sticker_emoticons_duckface=0x7f0803f3;
        public static int imgly_sticker_emoticons_furious=0x7f0803f4;
        public static int imgly_sticker_emoticons_grin=0x7f0803f5;
        public static int imgly_sticker_emoticons_guitar=0x7f0803f6;
        public static int imgly_sticker_emoticons_harry_potter=0x7f0803f7;
        public static int imgly_sticker_emoticons_hippie=0x7f0803f8;
        public static int imgly_sticker_emoticons_hitman=0x7f0803f9;
        public static int imgly_sticker_emoticons_humourous=0x7f0803fa;
        public static int imgly_sticker_emoticons_idea=0x7f0803fb;
        public static int imgly_sticker_emoticons_impatient=0x7f0803fc;
        public static int imgly_sticker_emoticons_kiss=0x7f0803fd;
        public static int imgly_sticker_emoticons_kisses=0x7f0803fe;
        public static int imgly_sticker_emoticons_laugh=0x7f0803ff;
        public static int imgly_sticker_emoticons_loud_cry=0x7f080400;
        public static int imgly_sticker_emoticons_loving=0x7f080401;
        public static int imgly_sticker_emoticons_masked=0x7f080402;
        public static int imgly_sticker_emoticons_music=0x7f080403;
        public static int imgly_sticker_emoticons_nerd=0x7f080404;
        public static int imgly_sticker_emoticons_ninja=0x7f080405;
        public static int imgly_sticker_emoticons_not_speaking_to_you=0x7f080406;
        public static int imgly_sticker_emoticons_pig=0x7f080407;
        public static int imgly_sticker_emoticons_pumpkin=0x7f080408;
        public static int imgly_sticker_emoticons_question=0x7f080409;
        public static int imgly_sticker_emoticons_rabbit=0x7f08040a;
        public static int imgly_sticker_emoticons_sad=0x7f08040b;
        public static int imgly_sticker_emoticons_sick=0x7f08040c;
        public static int imgly_sticker_emoticons_skateboard=0x7f08040d;
        public static int imgly_sticker_emoticons_skull=0x7f08040e;
        public static int imgly_sticker_emoticons_sleepy=0x7f08040f;
        public static int imgly_sticker_emoticons_smile=0x7f080410;
        public static int imgly_sticker_emoticons_smoking=0x7f080411;
        public static int imgly_sticker_emoticons_sobbing=0x7f080412;
        public static int imgly_sticker_emoticons_star=0x7f080413;
        public static int imgly_sticker_emoticons_steaming_furious=0x7f080414;
        public static int imgly_sticker_emoticons_sunbathing=0x7f080415;
        public static int imgly_sticker_emoticons_tired=0x7f080416;
        public static int imgly_sticker_emoticons_tongue_out_wink=0x7f080417;
        public static int imgly_sticker_emoticons_wave=0x7f080418;
        public static int imgly_sticker_emoticons_wide_grin=0x7f080419;
        public static int imgly_sticker_emoticons_wink=0x7f08041a;
        public static int imgly_sticker_emoticons_wrestler=0x7f08041b;
    }

    /**
     * The category title comes first, followed by one display name per emoticon sticker. The 58 names
     * run from 0x7f13016e to 0x7f1301a7: 0x1a7 minus 0x16e is 57, plus one. They are in the same order
     * as the drawables, so the Nth name and the Nth drawable share a suffix. Like the drawable IDs,
     * these are non-final statics, so switch case labels cannot use them.
     */
    public static final class string {
        /**
         * This names the category as a whole, not any single sticker. It sits at 0x7f13016c, outside
         * the run of sticker names, and it is the only field here without an emoticon suffix.
         */
        public static int imgly_sticker_category_name_emoticons=0x7f13016c;
        /**
         * This is the first per-sticker name. Its suffix alien matches imgly_sticker_emoticons_alien
         * in R.drawable.
         */
        public static int imgly_sticker_name_emoticons_alien=0x7f13016e;
        public static int imgly_sticker_name_emoticons_angel=0x7f13016f;
        public static int imgly_sticker_name_emoticons_angry=0x7f130170;
        public static int imgly_sticker_name_emoticons_anxious=0x7f130171;
        public static int imgly_sticker_name_emoticons_asleep=0x7f130172;
        public static int imgly_sticker_name_emoticons_attention=0x7f130173;
        public static int imgly_sticker_name_emoticons_baby_chicken=0x7f130174;
        public static int imgly_sticker_name_emoticons_batman=0x7f130175;
        public static int imgly_sticker_name_emoticons_beer=0x7f130176;
        public static int imgly_sticker_name_emoticons_blush=0x7f130177;
        public static int imgly_sticker_name_emoticons_boxer=0x7f130178;
        public static int imgly_sticker_name_emoticons_business=0x7f130179;
        public static int imgly_sticker_name_emoticons_chicken=0x7f13017a;
        public static int imgly_sticker_name_emoticons_cool=0x7f13017b;
        public static int imgly_sticker_name_emoticons_cry=0x7f13017c;
        public static int imgly_sticker_name_emoticons_deceased=0x7f13017d;
        public static int imgly_sticker_name_emoticons_devil=0x7f13017e;
        public static int imgly_sticker_name_emoticons_duckface=0x7f13017f;
        public static int imgly_sticker_name_emoticons_furious=0x7f130180;
        public static int imgly_sticker_name_emoticons_grin=0x7f130181;
        public static int imgly_sticker_name_emoticons_guitar=0x7f130182;
        public static int imgly_sticker_name_emoticons_harry_potter=0x7f130183;
        public static int imgly_sticker_name_emoticons_hippie=0x7f130184;
        public static int imgly_sticker_name_emoticons_hitman=0x7f130185;
        public static int imgly_sticker_name_emoticons_humourous=0x7f130186;
        public static int imgly_sticker_name_emoticons_idea=0x7f130187;
        public static int imgly_sticker_name_emoticons_impatient=0x7f130188;
        public static int imgly_sticker_name_emoticons_kiss=0x7f130189;
        public static int imgly_sticker_name_emoticons_kisses=0x7f13018a;
        public static int imgly_sticker_name_emoticons_laugh=0x7f13018b;
        public static int imgly_sticker_name_emoticons_loud_cry=0x7f13018c;
        public static int imgly_sticker_name_emoticons_loving=0x7f13018d;
        public static int imgly_sticker_name_emoticons_masked=0x7f13018e;
        public static int imgly_sticker_name_emoticons_music=0x7f13018f;
        public static int imgly_sticker_name_emoticons_nerd=0x7f130190;
        public static int imgly_sticker_name_emoticons_ninja=0x7f130191;
        public static int imgly_sticker_name_emoticons_not_speaking_to_you=0x7f130192;
        public static int imgly_sticker_name_emoticons_pig=0x7f130193;
        public static int imgly_sticker_name_emoticons_pumpkin=0x7f130194;
        public static int imgly_sticker_name_emoticons_question=0x7f130195;
        public static int imgly_sticker_name_emoticons_rabbit=0x7f130196;
        public static int imgly_sticker_name_emoticons_sad=0x7f130197;
        public static int imgly_sticker_name_emoticons_sick=0x7f130198;
        public static int imgly_sticker_name_emoticons_skateboard=0x7f130199;
        public static int imgly_sticker_name_emoticons_skull=0x7f13019a;
        public static int imgly_sticker_name_emoticons_sleepy=0x7f13019b;
        public static int imgly_sticker_name_emoticons_smile=0x7f13019c;
        public static int imgly_sticker_name_emoticons_smoking=0x7f13019d;
        public static int imgly_sticker_name_emoticons_sobbing=0x7f13019e;
        public static int imgly_sticker_name_emoticons_star=0x7f13019f;
        public static int imgly_sticker_name_emoticons_steaming_furious=0x7f1301a0;
        public static int imgly_sticker_name_emoticons_sunbathing=0x7f1301a1;
        public static int imgly_sticker_name_emoticons_tired=0x7f1301a2;
        public static int imgly_sticker_name_emoticons_tongue_out_wink=0x7f1301a3;
        public static int imgly_sticker_name_emoticons_wave=0x7f1301a4;
        public static int imgly_sticker_name_emoticons_wide_grin=0x7f1301a5;
        public static int imgly_sticker_name_emoticons_wink=0x7f1301a6;
        public static int imgly_sticker_name_emoticons_wrestler=0x7f1301a7;
    }
}
