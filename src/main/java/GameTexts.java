/**
 * Holds the game's dialogue text as constant string arrays, with no executable code.
 * One-dimensional arrays are a single passage split into display lines. Two-dimensional arrays are
 * a sequence of passages: the outer index picks a passage and the inner array holds its lines in
 * order. Sentences are wrapped by hand, so a line may begin with punctuation or hold only a
 * closing mark. As interface fields, every array is implicitly public, static and final, but final
 * fixes only the reference, so element values can still be reassigned by any code that reads them.
 */
public interface GameTexts {

    /**
     * Four lines read as one passage. The last line holds only punctuation and an emoticon, so it
     * counts as a line of its own.
     */
    String[] introLines = {
        "天啊，电脑的里面竟然",
        "有这么大的空间，好象",
        "不对，这里不是电脑里",
        "！！-_-"
    };

    String[] greetingLines = {
        "啊，那这里是哪里？好",
        "好的睁大眼睛看一看！"
    };

    /**
     * Five passages. The first ends on a line holding only a question mark, which is the wrapped
     * tail of the sentence before it, so the lines must stay in this order.
     */
    String[][] forestLines = {
        {
            "怎么到了原始森林里了",
            "，这里到底是什么地方",
            "？"
        },
        {
            "猴子？",
            "难道是动物园吗？"
        },
        {
            "哦，不是动物园，啊？",
            "这里就是我原来站在的",
            "地方，只不过回到了两",
            "万年前！妈妈呀！"
        },
        {
            "你说什么？",
            "要和我下象棋！",
            "看来我的名声已经让你",
            "们两万年前的猴子都知",
            "道了，哈哈！"
        },
        {
            "好好好，我马上来。",
            "那就开始吧！"
        }
    };

    /**
     * Four single-line passages, one more than shortCallsB and shortCallsC, which hold three each.
     * The fourth line differs from the first three.
     */
    String[][] shortCallsA = {
        {"吱吱！"},
        {"吱吱！"},
        {"吱吱！"},
        {"吱吱吱！"}
    };

    String[][] lakeLines = {
        {
            "怎么到了湖中了，咦？",
            "那个美女是谁？难道是",
            "来到了我梦寐以求的西",
            "湖，遇见的是西施！喂",
            "，漂亮姐姐，请问这里",
            "是哪里啊？"
        },
        {
            "啊！那么你在这里做什",
            "么呢？"
        },
        {
            "啊！谢谢老天啊，我前",
            "世一定积了不少德！才",
            "有此报啊，让我目睹了",
            "西施的风采！那，您一",
            "定是西施喽？听说您琴",
            "棋书画样样精通，在此",
            "等范大人，何不跟小的",
            "对弈一盘何如？"
        },
        {
            "谢谢西姐姐赏光，那我",
            "就不客气了！"
        }
    };

    /**
     * Three single-line passages. The third is longer than the ten-character lines of introLines.
     */
    String[][] signLines = {
        {"此乃西湖！"},
        {"我在等范蠡。"},
        {"嗯......这个，好吧！"}
    };

    String[][] cliffLines = {
        {
            "这里怎么悬崖峭壁的，",
            "山上还有营寨，难道又",
            "到了一个战火纷飞的年",
            "代！此人身长八尺，面",
            "如冠玉，手执羽扇，头",
            "戴纶巾，身披鹤氅，飘",
            "飘然有神仙之概。难道",
            "是三国时期的诸葛孔明",
            "？"
        },
        {
            "果然是，现在我真是有",
            "如在梦中的感觉？请问",
            "，孔明先生，您现在是",
            "在这里干什么呢？"
        },
        {
            "什么？著名的空城计，",
            "我竟然能亲眼目睹，太",
            "好了！"
        },
        {
            "闲，闲暇时间！先生您",
            "真能开玩笑！"
        },
        {
            "是，是，丞相！"
        }
    };

    String[][] streetLines = {
        {
            "谁在叫我？"
        },
        {
            "唉，马谡失了街亭，司",
            "马懿已经到了城外，现",
            "在正在城外叫骂！我只",
            "好想出一招空城计来对",
            "付了！"
        },
        {
            "小子，现在想来都已准",
            "备妥当，该算是闲暇时",
            "间，陪我下两盘，喝两",
            "杯，如何？"
        },
        {
            "军营里没有玩笑，说让",
            "你陪我下两盘就下！哪",
            "里那么多废话！"
        }
    };

    String[][] retreatLines = {
        {
            "怎么样，猴哥，服了吧",
            "！"
        },
        {
            "那，放我回去吧！"
        },
        {
            "只要闭上眼睛说“大哥",
            "我走了”就可以吗？哎",
            "，什么破咒语，只好试",
            "试了！啊……"
        }
    };

    String[][] farewellLines = {
        {
            "哪里哪里！"
        },
        {
            "算了吧，我要是输了多",
            "丢……不是，西姐姐，",
            "我还有事，不便久留，",
            "告辞了！"
        },
        {
            "啊，姐姐早说啊，我都",
            "念咒语了！后悔啊！啊",
            "……"
        }
    };

    String[][] advisorLines = {
        {
            "哎呀，不敢当，在下给",
            "您建议一个人，守天水",
            "的魏将姜维，小说里是",
            "这么说的！"
        },
        {
            "那，丞相，我得走了！",
            "不用送了！"
        },
        {
            "再见！啊……"
        }
    };

    String[][] shortCallsB = {
        {"吱吱！"},
        {"吱吱！"},
        {"吱吱，吱吱！"}
    };

    String[][] officialLines = {
        {
            "官人，你的棋艺奴家实",
            "在佩服！"
        },
        {
            "等会儿让范大官人和你",
            "对弈一盘如何？"
        },
        {
            "啊，官人请留下姓名和",
            "住址！"
        }
    };

    String[][] bondLines = {
        {
            "我竟然下不过你，少侠",
            "！干脆，你当我的接班",
            "人吧！"
        },
        {
            "姜维！好，亏得少侠指",
            "点！多谢，多谢！"
        },
        {
            "好，我也该去会会那司",
            "马小儿了！"
        }
    };

    /**
     * Like introLines, this is one passage rather than a list of passages, so it is indexed once,
     * not twice.
     */
    String[] journeyLines = {
        "终于回来了，一趟不错",
        "的旅程啊！"
    };

    /**
     * Three passages. The second and third wrap at a narrower width than the earlier arrays, for
     * example seven characters in "你比范蠡大人都" against ten in each line of introLines.
     */
    String[][] lossLines = {
        {"吱吱呜！"},
        {
            "你比范蠡大人都",
            "厉害，奴家都要",
            "以身相许了。"
        },
        {
            "哎，智者千虑，",
            "必有一失啊！"
        }
    };

    /**
     * Has the same shape as lossLines: a single-line first passage followed by two multi-line
     * ones.
     */
    String[][] resultLines = {
        {"吱吱哈！"},
        {
            "奴家还是比你强",
            "啊！"
        },
        {
            "承让了，棋盘乃:",
            "战场，一子失误",
            "，满盘皆输啊！"
        }
    };

    /**
     * Three identical passages written with ASCII punctuation, unlike the full-width marks in
     * shortCallsA and shortCallsB, so none of its strings equals theirs.
     */
    String[][] shortCallsC = {
        {"吱吱,吱吱!"},
        {"吱吱,吱吱!"},
        {"吱吱,吱吱!"}
    };

    /**
     * The inline comments number the passages from one, while the array index starts at zero.
     */
    String[][] poemLines = {
        { // 第一段
            "一代倾城逐浪",
            "花，吴宫空自",
            "忆儿家。"
        },
        { // 第二段
            "与官人对弈是",
            "小女子三生有",
            "幸。"
        },
        { // 第三段
            "官人不要后悔",
            "哦，我要下了",
            "！"
        }
    };

    /**
     * Three one-line passages, each a single phrase.
     */
    String[][] tacticLines = {
        {
            "草船借箭！"
        },
        {
            "空城计！"
        },
        {
            "奇门遁甲！"
        }
    };
}
