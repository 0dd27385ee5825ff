/*
 * Holds fixed content as static arrays and computes nothing. Four food tables give a name and an
 * advice text per row, and each pairs by index with an int array of drawables. An eleven-row
 * checkup schedule holds six strings per row. Newborn-care and postpartum-diet tables follow, and
 * the tool lists are built from Tools objects. Each Tools carries an id, a name string and a large
 * and a small icon, and the eighteen ids are all distinct.
 */
package com.selvebex.pregnantarticles.util;

import com.selvebex.pregnantarticles.R;

/**
 * Content tables of the tool screens (foods, checkup guide, confinement) and the tool lists.
 */
public class Constants {

	// 能不能吃：{名称, 说明}，图片在同序号的 *RES 中
	public static final String[][] BNC_SHUIGUO = {
			{ "苹果", "能吃。苹果富含膳食纤维和维生素C，有助于缓解孕期便秘，每天一个为宜，吃前洗净。" },
			{ "香蕉", "能吃。香蕉含钾丰富，可缓解疲劳和腿部抽筋；含糖量较高，妊娠糖尿病孕妈应少吃。" },
			{ "山楂", "少吃。山楂对子宫有一定的兴奋作用，孕早期大量食用可能增加流产风险。" },
			{ "荔枝", "适量吃。荔枝含糖量高，一次吃太多容易引起血糖波动和上火，每天不超过十颗为宜。" } };
	/**
	 * Four drawables matching the four fruit rows; adding, removing or reordering a row there
	 * needs the same change here, since rows and pictures pair only by position.
	 */
	public static final int[] BNC_SHUIGUORES = { R.drawable.bnc_shuiguo_1,
			R.drawable.bnc_shuiguo_2, R.drawable.bnc_shuiguo_3,
			R.drawable.bnc_shuiguo_4 };

	/**
	 * Four drinks; like the other food tables, each text opens with the verdict, here 能喝, 少喝 or
	 * 不能喝, then gives the reason.
	 */
	public static final String[][] BNC_YINLIAO = {
			{ "牛奶", "能喝。牛奶是钙和优质蛋白的良好来源，每天300至500毫升为宜，乳糖不耐受可改喝酸奶。" },
			{ "咖啡", "少喝。咖啡因可通过胎盘，每天摄入应控制在200毫克以内，约一杯普通咖啡。" },
			{ "酒", "不能喝。酒精会影响胎儿大脑和身体发育，孕期应完全避免。" },
			{ "浓茶", "少喝。浓茶中的咖啡因和鞣酸会影响铁的吸收，孕期可喝淡茶，不宜空腹饮用。" } };
	/**
	 * Pairs by index with the drinks above, e.g. index 2 is the 酒 row and bnc_yinliao_3.
	 */
	public static final int[] BNC_YINLIAORES = { R.drawable.bnc_yinliao_1,
			R.drawable.bnc_yinliao_2, R.drawable.bnc_yinliao_3,
			R.drawable.bnc_yinliao_4 };

	/**
	 * Four vegetables, with verdicts ranging from 能吃 for the first two to 不宜吃 for the last.
	 */
	public static final String[][] BNC_SHUCAI = {
			{ "菠菜", "能吃。菠菜富含叶酸和铁，食用前焯水可去除大部分草酸，减少对钙吸收的影响。" },
			{ "西兰花", "能吃。西兰花富含叶酸、维生素C和膳食纤维，建议清炒或焯水凉拌。" },
			{ "苦瓜", "适量吃。苦瓜有清热作用，但性寒，脾胃虚寒的孕妈不宜多吃。" },
			{ "马齿苋", "不宜吃。马齿苋性寒滑利，对子宫有兴奋作用，孕期应避免食用。" } };
	/**
	 * Keep in step with the vegetable rows: the same count of four and the same order.
	 */
	public static final int[] BNC_SHUCAIRES = { R.drawable.bnc_shucai_1,
			R.drawable.bnc_shucai_2, R.drawable.bnc_shucai_3,
			R.drawable.bnc_shucai_4 };

	/**
	 * Foods outside the other three groups; their texts also say how to cook them or that they
	 * should be avoided.
	 */
	public static final String[][] BNC_QITA = {
			{ "鸡蛋", "能吃。鸡蛋是优质蛋白的来源，每天一至两个为宜，一定要煮熟，不吃生鸡蛋或溏心蛋。" },
			{ "螃蟹", "少吃。螃蟹性寒，且容易携带细菌和寄生虫，如要食用需彻底蒸熟，少量为宜。" },
			{ "生鱼片", "不宜吃。生鱼片可能含有寄生虫和李斯特菌，孕期应避免未煮熟的肉类和海鲜。" },
			{ "薏米", "不宜吃。薏米对子宫平滑肌有兴奋作用，孕早期尤其应避免。" } };
	/**
	 * Like the other drawable arrays, the names are numbered 1 to 4 while the rows they pair with
	 * are indexed 0 to 3.
	 */
	public static final int[] BNC_QITARES = { R.drawable.bnc_qita_1,
			R.drawable.bnc_qita_2, R.drawable.bnc_qita_3, R.drawable.bnc_qita_4 };

	// 产检日历：11次产检，每次 {上标题, 上内容, 中标题, 中内容, 下标题, 下内容}
	public static final String[][] CJRL_WEEK_DEATIL = {
			{ "产检时间", "孕6至12周（第一次产检，建档）", "产检项目",
					"建档；测量身高、体重、血压；血常规、尿常规、血型、肝肾功能、乙肝、梅毒、艾滋病筛查；孕11至13周+6天做NT检查。",
					"注意事项", "抽血需空腹，记得带身份证和母子健康手册。" },
			{ "产检时间", "孕15至20周", "产检项目",
					"唐氏筛查；血常规、尿常规；测量宫高、腹围、血压、体重；听胎心。", "注意事项",
					"唐筛需在规定孕周内完成，抽血前一天饮食清淡。" },
			{ "产检时间", "孕20至24周", "产检项目", "大排畸B超（系统超声）；尿常规；测量宫高、腹围、血压、体重。",
					"注意事项", "大排畸不需空腹；胎儿体位不佳时，可走动一会儿再查。" },
			{ "产检时间", "孕24至28周", "产检项目", "妊娠糖尿病筛查（口服葡萄糖耐量试验）；血常规、尿常规。",
					"注意事项", "检查前空腹8小时以上，检查期间不要进食，也不要剧烈活动。" },
			{ "产检时间", "孕28至30周", "产检项目", "血常规、尿常规；测量宫高、腹围、血压、体重；检查水肿情况。",
					"注意事项", "孕晚期起每两周产检一次，每天坚持数胎动。" },
			{ "产检时间", "孕30至32周", "产检项目", "B超评估胎儿生长、胎位和羊水；尿常规；测量血压、体重。",
					"注意事项", "如胎位不正，请在医生指导下纠正，不要自行处理。" },
			{ "产检时间", "孕33至35周", "产检项目", "胎心监护；肝功能、心电图；尿常规；测量宫高、腹围。",
					"注意事项", "胎心监护前可适当进食，监护时采取舒适的半卧位。" },
			{ "产检时间", "孕36周", "产检项目", "B族链球菌筛查；胎心监护；骨盆测量；尿常规。", "注意事项",
					"从36周起每周产检一次，提前准备好待产包。" },
			{ "产检时间", "孕37周", "产检项目", "胎心监护；B超检查胎位、羊水；测量血压、体重。", "注意事项",
					"留意临产征兆：见红、破水、规律宫缩。" },
			{ "产检时间", "孕38周", "产检项目", "胎心监护；宫颈检查；尿常规。", "注意事项",
					"保持适度活动；如出现破水，应平躺并立即就医。" },
			{ "产检时间", "孕39至40周", "产检项目", "胎心监护；B超评估胎盘功能和羊水量。", "注意事项",
					"超过预产期一周仍未临产，请听从医生安排是否引产。" } };

	// 新生儿护理：第0行 {简介}，其后 {标题, 内容}
	public static final String[][] ZYZ_HL = {
			{ "新生儿皮肤娇嫩、抵抗力弱，日常护理要做到清洁、保暖、动作轻柔。" },
			{ "脐带护理", "脐带脱落前保持干燥，每天用75%酒精由内向外擦拭一到两次；发现红肿、渗液或异味应及时就医。" },
			{ "洗澡", "室温保持在26至28摄氏度，水温约38至40摄氏度，每次5至10分钟；脐带未脱落前不要泡澡。" },
			{ "换尿布", "大小便后及时更换，用温水清洗臀部并擦干，可涂护臀霜预防红臀。" },
			{ "穿衣保暖", "比大人多穿一件即可，摸宝宝后颈温热不出汗为宜，避免捂热。" } };

	/**
	 * Feeding table in the ZYZ_HL shape: row 0 holds one intro string and rows 1 to 4 hold a title
	 * and a text, so row lengths differ.
	 */
	public static final String[][] ZYZ_WY = {
			{ "新生儿提倡纯母乳喂养，按需哺乳，一般每天喂8至12次。" },
			{ "母乳喂养", "出生后尽早开奶，让宝宝多吸吮可促进乳汁分泌，每侧乳房喂10至15分钟。" },
			{ "人工喂养", "奶粉按说明冲调，不要随意加浓或稀释；奶具每次用后清洗消毒。" },
			{ "拍嗝", "喂奶后将宝宝竖抱，头靠在大人肩上，轻拍背部帮助排出空气，减少吐奶。" },
			{ "判断吃饱", "每天小便6次以上、体重稳步增长、吃奶后能安静入睡，说明奶量基本足够。" } };

	/**
	 * Sleep table in the same shape: one intro row, then four title and text rows.
	 */
	public static final String[][] ZYZ_SM = {
			{ "新生儿每天睡眠约16至20小时，良好的睡眠有助于生长发育。" },
			{ "睡姿", "建议仰卧睡，不要让宝宝趴睡，床上不放枕头、毛绒玩具等柔软物品。" },
			{ "睡眠环境", "室内保持安静、通风，温度22至26摄氏度，夜间光线调暗。" },
			{ "昼夜规律", "白天醒着时多和宝宝互动，夜间喂奶换尿布动作轻柔，帮助宝宝分清昼夜。" },
			{ "安全提醒", "宝宝最好睡在父母房间的独立小床上，避免与大人同床挤压。" } };

	/**
	 * Common newborn problems in the same shape; three of the four item texts say when to see a
	 * doctor.
	 */
	public static final String[][] ZYZ_JB = {
			{ "新生儿常有一些小问题，多数可以通过细心护理缓解，出现异常要及时就医。" },
			{ "新生儿黄疸", "生理性黄疸多在出生后2至3天出现，一到两周内消退；出现早、程度重或持续不退应就医。" },
			{ "尿布疹", "臀部皮肤发红、有小疹子，应勤换尿布、保持干爽，必要时涂护臀霜。" },
			{ "吐奶", "喂奶后少量吐奶较常见，喂后拍嗝并竖抱片刻；喷射性或频繁呕吐应就医。" },
			{ "发热", "新生儿体温超过37.5摄氏度应警惕，不要自行用药，及时就医。" } };

	// 月子饮食：{饮食重点}, {推荐食谱}, {功效}，每行 {标题, 内容}
	public static final String[][] ZYZ_YZYS_1 = {
			{ "饮食重点", "产后第一周以排出恶露、促进伤口愈合为主，饮食宜清淡、易消化，少食多餐。" },
			{ "推荐食谱", "小米粥、蔬菜面条、蒸蛋羹、清淡的鱼汤。" },
			{ "功效", "小米粥养胃，蛋羹和鱼汤提供优质蛋白，帮助恢复体力和伤口愈合。" } };

	/**
	 * Diet for the second week after birth; the rows keep week one's heading order, so the same
	 * index means the same heading in all three tables.
	 */
	public static final String[][] ZYZ_YZYS_2 = {
			{ "饮食重点", "产后第二周以修复组织、补血为主，可逐渐增加蛋白质和含铁食物。" },
			{ "推荐食谱", "猪肝菠菜汤、红枣小米粥、清蒸鲈鱼。" },
			{ "功效", "猪肝和菠菜补充铁质，鲈鱼蛋白质丰富且易消化，有助于伤口恢复。" } };

	/**
	 * Covers weeks three and four together, so the three tables span the first four weeks.
	 */
	public static final String[][] ZYZ_YZYS_3 = {
			{ "饮食重点", "产后第三、四周身体逐渐恢复，可适当进补，保证营养均衡，促进乳汁分泌。" },
			{ "推荐食谱", "花生猪蹄汤、鲫鱼豆腐汤、乌鸡汤，搭配新鲜蔬菜和水果。" },
			{ "功效", "猪蹄和鲫鱼汤有助于催乳，乌鸡汤补气养血，蔬菜水果补充维生素、预防便秘。" } };

	// 工具分类，id 与 CommonUtil.toolsClick 一致
	public static final Tools[] RAISING_TOOLS = {
			new Tools(100014, R.string.zyz_zyz_tv, R.drawable.pregnant_tools_zyz,
					R.drawable.pregnant_tools_zyz_small) };

	/**
	 * Six tools; each Tools takes the id, the name string, the large icon and the small icon, in
	 * that order.
	 */
	public static final Tools[] REFERENCE_TOOLS = {
			new Tools(100007, R.string.bnc_bnc_tv, R.drawable.pregnant_tools_bnc,
					R.drawable.pregnant_tools_bnc_small),
			new Tools(100001, R.string.assistants_hcg_tv, R.drawable.pregnant_tools_hcg,
					R.drawable.pregnant_tools_hcg_small),
			new Tools(100002, R.string.assistants_yuntong_tv,
					R.drawable.pregnant_tools_yuntong,
					R.drawable.pregnant_tools_yuntong_small),
			new Tools(100008, R.string.assistants_bichaodan_tv,
					R.drawable.pregnant_tools_bichaodan,
					R.drawable.pregnant_tools_bichaodan_small),
			new Tools(100018, R.string.assistants_tangshaicha_tv,
					R.drawable.pregnant_tools_tangshaicha,
					R.drawable.pregnant_tools_tangshaicha_small),
			new Tools(100009, R.string.assistants_yunqitizhong_tv,
					R.drawable.pregnant_tools_yunqitizhong,
					R.drawable.pregnant_tools_yunqitizhong_small) };

	/**
	 * Four record tools; no id here or in any other list appears twice.
	 */
	public static final Tools[] RECORD_TOOLS = {
			new Tools(100005, R.string.assistants_chanjianrili_tv,
					R.drawable.pregnant_tools_chanjianrili,
					R.drawable.pregnant_tools_chanjianrili_small),
			new Tools(100021, R.string.assistants_chanjiandangan_tv,
					R.drawable.pregnant_tools_chanjiandangan,
					R.drawable.pregnant_tools_chanjiandangan_small),
			new Tools(100015, R.string.assistants_taidong_tv,
					R.drawable.pregnant_tools_taidong,
					R.drawable.pregnant_tools_taidong_small),
			new Tools(100010, R.string.assistants_gongsuo_tv,
					R.drawable.pregnant_tools_gongsuo,
					R.drawable.pregnant_tools_gongsuo_small) };

	/**
	 * Five test tools, the largest group after the six reference tools.
	 */
	public static final Tools[] TEST_TOOLS = {
			new Tools(100016, R.string.assistants_yunqijisuanqi_tv,
					R.drawable.pregnant_tools_yunqijisuanqi,
					R.drawable.pregnant_tools_yunqijisuanqi_small),
			new Tools(100006, R.string.assistants_taiertizhong_tv,
					R.drawable.pregnant_tools_taiertizhong,
					R.drawable.pregnant_tools_taiertizhong_small),
			new Tools(100012, R.string.assistants_taierfayupingce_tv,
					R.drawable.pregnant_tools_taierfayupingce,
					R.drawable.pregnant_tools_taierfayupingce_small),
			new Tools(100017, R.string.assistants_shengnanshengnv_tv,
					R.drawable.pregnant_tools_shengnanshengnv,
					R.drawable.pregnant_tools_shengnanshengnv_small),
			new Tools(100019, R.string.tmjm_tmjm_tv, R.drawable.pregnant_tools_tmjm,
					R.drawable.pregnant_tools_tmjm_small) };

	/**
	 * Kept as a single Tools rather than in a list; its id 100003 sits next to 100004 below.
	 */
	public static final Tools TOOLS_YUNMAKANKAN = new Tools(100003,
			R.string.assistants_yunmakankan_tv,
			R.drawable.pregnant_tools_yunmakankan,
			R.drawable.pregnant_tools_yunmakankan_small);

	/**
	 * The second standalone tool; together with the lists this makes eighteen tools, each with its
	 * own id.
	 */
	public static final Tools TOOLS_YUNMATUCAO = new Tools(100004,
			R.string.assistants_yunmatucao_tv,
			R.drawable.pregnant_tools_yunmatucao,
			R.drawable.pregnant_tools_yunmatucao_small);
}
