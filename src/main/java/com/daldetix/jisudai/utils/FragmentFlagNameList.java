/*
 * Collects fixed string names in one class so that every use of a name reads the same constant.
 * Most values are fragment class names; the last four are the plain words one to four.
 */
package com.daldetix.jisudai.utils;

public class FragmentFlagNameList {
    public static final String FEEDBACKFRAGMENT = "FeedBackFragment";
    public static final String SAVETOBANKFRAGMENT = "SaveToBankFragment";
    public static final String SETTINGFRAGMENT = "SettingFragment";
    public static final String ABOUTUSFRAGMENT = "AboutUsFragment";
    public static final String USERWALLETFRAGMENT = "UserWalletFragment";
    public static final String HELPFRAGMENT = "HelpFragment";
    public static final String WAITWORKFRAGMENT = "WaitWorkFragment";
    public static final String MYPICFRAGMENT = "MyPicFragment";
    public static final String URLFRAGMENT = "UrlFragment";
    public static final String POSTFRAGMENT = "PostFragment";
    public static final String STOREFRAGMENT = "StoreFragment";
    public static final String SENDINVITECODEFRAGMENT = "SendInviteCodeFragment";
    public static final String INVITEFRAGMENT = "InviteFragment";
    public static final String CHARGECALLFRAGMENT = "ChargeCallFragment";   //充值话费
    public static final String NEWENLISTFRAGMENT = "NewEnlistFragment";   //发布新招聘
    public static final String RELEASEPOSTFRAGMENT = "ReleasePostFragment";   //发布新招聘
    public static final String WORKFRAGMENT = "WorkFragment";   //工作
    public static final String COMPANYINFOFRAGMENT = "CompanyInfoFragment";   //公司信息
    /**
     * This value starts with a lowercase letter, unlike most names here, and string comparison in
     * Java is case-sensitive.
     */
    public static final String ACADEMYFRAGMENT = "academyFragment";    //学院
    /**
     * In this and the next two constants, the value differs in form from the constant name, so
     * search by the value when tracing where it is used.
     */
    public static final String FINDJOBFRAGMENT = "interview_fragment";
    public static final String THREEFRAGMENT = "recruit_fragment"; //招聘
    public static final String MOREFRAGMENT = "morefragment";
    public static final String ACOUNTFRAGMENT = "AcountFragment";
    public static final String ONE = "one";
    public static final String TWO = "two";
    public static final String THREE = "three";
    public static final String FOUR = "four";

}
