/*
 * Holds the catalogue of purchasable product IDs and the callback shapes used by IAPurchase. The
 * game names products by a 1-based index: index i+1 stands for SKUS[i], so getProductIndex and
 * IAPurchase.purchaseConfirmDialog convert in opposite directions. The commented groups of
 * constants do not set that order; only the SKUS array does.
 */
package com.lanmerix.iron.huawei.sdk;

public interface IAPInfo {
    String SKU_IRON_SPECIAL_PACKAGE_1 = "iron_special_package_1";
    String SKU_IRON_SPECIAL_MEDAL_PACKAGE = "iron_special_medal_package";
    //=============红白胜利 軍衔=============
    String SKU_InfantryMarshal = "iron_infantry_marshal_package"; //步兵元帅
    String SKU_PanzerMarshal = "iron_panzer_marshal_package"; //装甲元帅
    String SKU_ArtilleryMarshal = "iron_artillery_marshal_package";//炮兵元帅
    String SKU_NavalMarshal = "iron_naval_marshal_package";//海军上将

    String SKU_InfantryGeneralPackage = "iron_infantry_general_package"; //步兵将军
    String SKU_PanzerGeneralPackage = "iron_panzer_general_package"; //装甲将军
    String SKU_ArtilleryGeneralPackage = "iron_artillery_general_package";//炮兵将军
    String SKU_NavalGeneralPackage = "iron_naval_general_package";//海军将军
    //============ 红白渐强 升星 =============
    String SKU_InfantryPromotionPackage1 = "iron_infantry_promotion_package_1";//步兵升星1
    String SKU_InfantryPromotionPackage2 = "iron_infantry_promotion_package_2";//步兵升星2
    String SKU_InfantryPromotionPackage3 = "iron_infantry_promotion_package_3";//步兵升星3

    String SKU_ArtilleryPromotionPackage1 = "iron_artillery_promotion_package_1";//炮兵升星1
    String SKU_ArtilleryPromotionPackage2 = "iron_artillery_promotion_package_2";//炮兵升星2
    String SKU_ArtilleryPromotionPackage3 = "iron_artillery_promotion_package_3";//炮兵升星3

    String SKU_ArmorPromotionPackage1 = "iron_armor_promotion_package_1";//装甲升星1
    String SKU_ArmorPromotionPackage2 = "iron_armor_promotion_package_2";//装甲升星2
    String SKU_ArmorPromotionPackage3 = "iron_armor_promotion_package_3";//装甲升星3

    String SKU_GeneralPromotionPackage1 = "iron_general_promotion_package_1";//全兵种升星1
    String SKU_GeneralPromotionPackage2 = "iron_general_promotion_package_2";//全兵种升星2
    String SKU_GeneralPromotionPackage3 = "iron_general_promotion_package_3";//全兵种升星3
    //============ 红白渐强 补给 =============
    String SKU_IRON_ARMAMENT_SUPPLY_PACKAGE = "iron_armament_supply_package";
    //============ 红白胜利 勋章等级 =============
    String SKU_VictoryMedal = "iron_victory_medal";//纳粹初级勋章
    String SKU_HeroMedal = "iron_hero_medal";//纳粹中级勋章
    String SKU_HonorMedal = "iron_honor_medal";//纳粹高级勋章
    String SKU_NationMedal = "iron_nation_medal";//祖国初级勋章
    String SKU_OutstandingMedal = "iron_outstanding_medal";//祖国中级勋章
    String SKU_MedalPackage1 = "iron_medal_package_1";//勋章大礼包1
    String SKU_MedalPackage2 = "iron_medal_package_2";//勋章大礼包2
    String SKU_MedalPackage3 = "iron_medal_package_3";//勋章大礼包3
    //============ 红白胜利 雇佣兵 =============
    String SKU_General_1 = "iron_general_1_manshitan";//曼施坦因
    String SKU_General_2 = "iron_general_2_haoweier";//豪威尔
    String SKU_General_3 = "iron_general_3_zhuke";//朱可夫
    //============ 红白胜利 特殊礼包 =============
    String SKU_GeneralSpecialPackage1 = "iron_general_special_package_1";//特殊礼包1
    String SKU_GeneralSpecialPackage2 = "iron_general_special_package_2";//特殊礼包2
    String SKU_GeneralSpecialPackage3 = "iron_general_special_package_3";//特殊礼包3
    String SKU_GeneralSpecialPackage4 = "iron_general_special_package_4";//特殊礼包4
    String SKU_GeneralSpecialPackage5 = "iron_general_special_package_5";//特殊礼包5


    /**
     * The order of this array, not the declaration order above, fixes each product's index, so
     * inserting or reordering entries renumbers every later product. The two empty strings occupy
     * positions 11 and 12, and removing them would shift every later index down by two. For
     * example, SKU_General_1 is 1, SKU_IRON_SPECIAL_PACKAGE_1 is 13 and SKU_GeneralSpecialPackage5
     * is 41.
     */
    String[] SKUS = {SKU_General_1, SKU_General_2, SKU_General_3,
            SKU_VictoryMedal, SKU_HeroMedal, SKU_HonorMedal, SKU_NationMedal, SKU_OutstandingMedal,SKU_MedalPackage1,
            SKU_MedalPackage2, "", "",
            SKU_IRON_SPECIAL_PACKAGE_1,SKU_IRON_SPECIAL_MEDAL_PACKAGE,
            SKU_IRON_ARMAMENT_SUPPLY_PACKAGE, SKU_MedalPackage3, SKU_InfantryMarshal, SKU_PanzerMarshal, SKU_ArtilleryMarshal,
            SKU_NavalMarshal, SKU_InfantryGeneralPackage, SKU_PanzerGeneralPackage, SKU_ArtilleryGeneralPackage,
            SKU_NavalGeneralPackage, SKU_InfantryPromotionPackage1, SKU_InfantryPromotionPackage2, SKU_InfantryPromotionPackage3,
            SKU_ArtilleryPromotionPackage1, SKU_ArtilleryPromotionPackage2, SKU_ArtilleryPromotionPackage3,
            SKU_ArmorPromotionPackage1, SKU_ArmorPromotionPackage2, SKU_ArmorPromotionPackage3,
            SKU_GeneralPromotionPackage1, SKU_GeneralPromotionPackage2, SKU_GeneralPromotionPackage3,
            SKU_GeneralSpecialPackage1, SKU_GeneralSpecialPackage2, SKU_GeneralSpecialPackage3,
            SKU_GeneralSpecialPackage4, SKU_GeneralSpecialPackage5};

    /**
     * A linear search that returns the 1-based position of productId in SKUS, or -1 when it is
     * absent. productId must not be null, because equals is called on it.
     */
    static int getProductIndex(String productId){
        for (int i = 0; i < SKUS.length; i++) {
            if (productId.equals(SKUS[i]))
                return i+1;
        }
        return -1;
    }


    /**
     * IAPurchase.startPurchase calls onSuccess once the billing environment is ready. Both methods
     * default to doing nothing, so implementers override only what they need.
     */
    public interface IAPCallback {
        default void onSuccess() {}

        default void onFailed() {}
    }

    /**
     * Receives the outcome that IAPurchase.getPurchaseResult parses from the payment page.
     * paySuccess gets ret 0, the developer payload as orderNo, and the raw purchase JSON with its
     * signature. payProductOwned is followed by a fresh query of owned purchases.
     */
    public interface IAPStateCallback{
        void paySuccess(int ret, String orderNo, String inAppPurchaseData, String inAppDataSignature);
        void payCancel();
        void payFailed();
        void payProductOwned();
    }
}
