/*
 * Rates an encounter between mobs and players as Easy, Medium, Hard or Deadly. Static tables built
 * at class load map each mob weight to points and each player level (1 to 20) to threshold costs.
 * difficultyLabel sums each threshold table over the players and sums the mob points. It scales
 * that sum by a multiplier that grows with the number of counted mobs, then returns the first
 * threshold the scaled sum stays under. totalPoints returns the raw, unscaled mob sum.
 */
package app.difficulty;

import model.Mob;
import model.Player2;

import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DifficultyCalculator {

    // Mapeo de Weight del mounstro a experiencia acorde a la tabla

    private static Map<Float,Integer> weightToPoints = buildWeightTable();
    /**
     * Keys are 0, 1/8, 1/4, 1/2 and the whole numbers 1 to 30. Lookups use Float equality, so a
     * mob weight must match a key exactly (0.125F finds 25). For any other weight, get returns
     * null, and unboxing that null into the int sums throws NullPointerException.
     */
    private static Map<Float, Integer> buildWeightTable(){
        Map<Float, Integer> pointsTable = new HashMap<>();
        pointsTable.put(0F, 10);
        pointsTable.put(1F/8F, 25);
        pointsTable.put(1F/4F, 50);
        pointsTable.put(1F/2F, 100);
        pointsTable.put(1F, 200);
        pointsTable.put(2F, 450);
        pointsTable.put(3F, 700);
        pointsTable.put(4F, 1100);
        pointsTable.put(5F, 1800);
        pointsTable.put(6F, 2300);
        pointsTable.put(7F, 2900);
        pointsTable.put(8F, 3900);
        pointsTable.put(9F, 5000);
        pointsTable.put(10F, 5900);
        pointsTable.put(11F, 7200);
        pointsTable.put(12F, 8400);
        pointsTable.put(13F, 10000);
        pointsTable.put(14F, 11500);
        pointsTable.put(15F, 13000);
        pointsTable.put(16F, 15000);
        pointsTable.put(17F, 18000);
        pointsTable.put(18F, 20000);
        pointsTable.put(19F, 22000);
        pointsTable.put(20F, 25000);
        pointsTable.put(21F, 33000);
        pointsTable.put(22F, 41000);
        pointsTable.put(23F, 50000);
        pointsTable.put(24F, 62000);
        pointsTable.put(25F, 75000);
        pointsTable.put(26F, 90000);
        pointsTable.put(27F, 105000);
        pointsTable.put(28F, 120000);
        pointsTable.put(29F, 135000);
        pointsTable.put(30F, 155000);

        return pointsTable;
    }


    //Umbral por nivel para Deadly
    private static SparseIntArray firstTierCosts = buildFirstTier();
    /**
     * Highest threshold: a scaled mob total at or above the players' summed value here is rated
     * Deadly.
     */
    private static SparseIntArray buildFirstTier(){
        SparseIntArray pointsTable = new SparseIntArray();
        pointsTable.append(1, 100);
        pointsTable.append(2, 200);
        pointsTable.append(3, 400);
        pointsTable.append(4, 500);
        pointsTable.append(5, 1100);
        pointsTable.append(6, 1400);
        pointsTable.append(7, 1700);
        pointsTable.append(8, 2100);
        pointsTable.append(9, 2400);
        pointsTable.append(10, 2800);
        pointsTable.append(11, 3600);
        pointsTable.append(12, 4500);
        pointsTable.append(13, 5100);
        pointsTable.append(14, 5700);
        pointsTable.append(15, 6400);
        pointsTable.append(16, 7200);
        pointsTable.append(17, 8800);
        pointsTable.append(18, 9500);
        pointsTable.append(19, 10900);
        pointsTable.append(20, 12700);
        return pointsTable;
    }

    //Franja progresiva de niveles (índice 0)
    private static SparseIntArray growingCosts = buildGrowingCosts();

    /**
     * Starts at 25 and adds a per-level step chosen by the nested branches, storing the running
     * total. Traced: 25, 50, 75, 125, 250, 300, then +50 each level to 500 at level 10, then 700,
     * 900, 1000, 1150, 1300, 1500, 1900, 2000, 2300, and 2700 at level 20. This table fills
     * difficultyPts[0].
     */
    private static SparseIntArray buildGrowingCosts() {
        SparseIntArray pointsTable = new SparseIntArray();
        int increment = 25;
        for(int i = 1; i < 21; i++){

            int addNext = 0; //elemento a sumar al incremento

            if( i <2 ){
                addNext = 0;
            }else if(i < 4){
                addNext = 25;
            }else if(!(i < 5)){
                if(i < 6 ){
                    addNext = 125;
                }else if(!(i < 11)){
                    if(i < 13) {
                        addNext = 200;
                    }else if(!(i < 14) && i != 18){
                        if(i < 16){
                            addNext = 150;
                        }else if(!(i < 17)){
                            if(!(i < 18) && i != 20){
                                if(i < 20){
                                    addNext = 300;
                                }
                            }else{
                                addNext = 400;
                            }
                        }else{
                            addNext = 200;
                        }
                    }else{
                        addNext = 100;
                    }
                }else{
                    addNext = 50;
                }
            }else{
                addNext = 50;
            }
            increment += addNext;
            pointsTable.append(i,increment);
        }
        return pointsTable;
    }

    //Umbral por nivel para Hard
    private static SparseIntArray fixedCosts = buildFixedCosts();

    /**
     * A scaled total at or above the players' sum here, but below the first-tier sum, is rated
     * Hard.
     */
    private static SparseIntArray buildFixedCosts(){
        SparseIntArray pointsTable = new SparseIntArray();
        pointsTable.append(1, 75);
        pointsTable.append(2, 150);
        pointsTable.append(3, 225);
        pointsTable.append(4, 375);
        pointsTable.append(5, 750);
        pointsTable.append(6, 900);
        pointsTable.append(7, 1100);
        pointsTable.append(8, 1400);
        pointsTable.append(9, 1600);
        pointsTable.append(10, 1900);
        pointsTable.append(11, 2400);
        pointsTable.append(12, 3000);
        pointsTable.append(13, 3400);
        pointsTable.append(14, 3800);
        pointsTable.append(15, 4300);
        pointsTable.append(16, 4800);
        pointsTable.append(17, 5900);
        pointsTable.append(18, 6300);
        pointsTable.append(19, 7300);
        pointsTable.append(20, 8500);

        return pointsTable;
    }

    //Umbral progresivo por nivel para Medium
    private static SparseIntArray escalatingCosts = buildEscalatingCosts();
    /**
     * Cumulative from 50: level 1 is 50, level 2 is 100, level 4 is 250 and level 5 is 500.
     */
    private static SparseIntArray buildEscalatingCosts(){
        // Uses the same running-total scheme as buildGrowingCosts, seeded with 50. From level 6
        // the branches give 600, 750, 900, 1100, 1200, 1600, 2000, 2200, 2500, 2800, 3200, 3900,
        // 4200, 4900 and 5700. Reaching the players' sum here moves a rating from Easy to Medium.
        SparseIntArray pointsTable = new SparseIntArray();
        int increment = 50;
        for(int i = 1; i < 21; i++){
            int addNext = 0;
            if( i < 2){
                addNext = 0;
            }else if(i<4){
                addNext = 50;
            }else if(i == 4){
                addNext = 100;
            }else if(i<6){
                addNext = 250;
            }else if(!(i < 7) && i != 10) {
                if (i < 9) {
                    addNext = 150;
                } else if (!(i < 10) && i != 13) {
                    if(i < 13 || i == 16){
                        addNext = 400;
                    }else if(i < 16 || i == 18){
                        addNext = 300;
                    }else if(i < 16){
                        addNext = 150;
                    }else if((i < 18) || i == 19){
                        addNext = 700;
                    }else if(i < 21){
                        addNext = 800;
                    }
                } else {
                    addNext = 200;
                }
            }else{
                addNext = 100;
            }
            increment += addNext;
            pointsTable.append(i, increment);
        }
        return pointsTable;
    }

    /**
     * Returns null as soon as any player's level is outside 1 to 20, because the tables hold only
     * those levels.
     */
    public static String difficultyLabel(List<Mob> mobs,List<Player2> players){
        int totalWeightPts = 0;

        // Indices 0 to 3 receive the growing, escalating, fixed and first-tier sums, in that
        // order.
        int[] difficultyPts = new int[4]; //puntos de dificultad

        float multiplier = 1.0F;

        int countedMobs = 0;;

        float mobsAverageWeight = 0.0F;


        // Verificacion de que estén dentro de los umbrales

        for(Player2 player: players){
            if (player.getLevel()< 1 || player.getLevel() > 20){
                return null;
            }
        }


        //costos de los niveles
        for(int i = 0; i < 4; i++){
            int levelCost = 0;

            SparseIntArray temp;

            if( i == 0){
                temp = growingCosts;
            }else if( i ==1 ){
                temp = escalatingCosts;
            }else if( i == 2){
                temp = fixedCosts;
            }else if( i == 3){
                temp = firstTierCosts;
            }
            else{
                temp = null;
            }

            for(Player2 player: players){
                // Sums across players, so two level-3 players give 300, 450 and 800 at indices 1
                // to 3.
                levelCost += temp.get(player.getLevel());
            }

            difficultyPts[i] = levelCost;
        }

            // puntos de dificultad de los mounstros
        float totalWeight = 0;

        for(Mob mob: mobs){
            Float weight = mob.getWeight();
            totalWeight += weight;
            totalWeightPts += weightToPoints.get(weight);
        }

        // With no mobs this is 0/0, which gives NaN. The counting loop then runs zero times, so
        // the multiplier stays 1.0 and the score stays 0.
        mobsAverageWeight = totalWeight / mobs.size();

        for(Mob monster: mobs){
            // A mob counts unless it is at least 7 below the average. Weights 1 and 10 average
            // 5.5, so the cut is -1.5 and both count.
            if(monster.getWeight() > (mobsAverageWeight - 7.0F)){
                countedMobs++;
            }
        }


        //Modificador por cantidad de mounstros sobre el promedio
        if(countedMobs == 2){
            multiplier = 1.5F;
        }
        else if (countedMobs > 2 && countedMobs < 7){
            multiplier = 2.0F;
        }
        else if ( countedMobs > 6  && countedMobs < 11){
            multiplier = 2.5F;
        }
        else if ( countedMobs > 10 && countedMobs < 15){
            multiplier = 3.0F;
        }
        else if ( countedMobs >= 15 ){
            multiplier = 4.0F;
        }

        // The product is rounded down, so 1.5 times 25 = 37.5 becomes 37.
        totalWeightPts = (int) Math.floor(multiplier*totalWeightPts); //El (int) no modifica los datos por se calcula por piso


       // The first threshold not reached decides the label. Two level-3 players against two
       // weight-1 mobs give 400 points, times 1.5 is 600. 600 is not below 300 or 450 but is below
       // 800, so the result is Hard.
       if (totalWeightPts < difficultyPts[1]){
            return "Easy";
       }else if(totalWeightPts < difficultyPts[2]){
            return "Medium";
       }else if(totalWeightPts < difficultyPts[3]){
            return "Hard";
       }else if (totalWeightPts >= difficultyPts[3]){
            return "Deadly";
       }else{
            return null;
       }
    }

    /**
     * Sums table points per mob with no multiplier or player thresholds. The same exact-key rule
     * applies, and an empty list gives 0.
     */
    public static int totalPoints(List<Mob> mobs){
        int totalWeightPts = 0;
        for(Mob mob: mobs){
            totalWeightPts += weightToPoints.get(mob.getWeight());
        }
        return totalWeightPts;
    }
}
