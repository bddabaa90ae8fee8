SELECT id FROM (
	SELECT id, 1 AS rank, date_from FROM stages
	WHERE league = ? AND parent IS NULL AND date_from < ? AND date_to > ?
	UNION ALL
	SELECT id, 2, date_from FROM stages
	WHERE league = ? AND parent IS NULL AND date_from IS NOT NULL
	UNION ALL
	SELECT id, 3, date_from FROM stages
	WHERE league = ? AND parent IS NULL
	UNION ALL
	SELECT id, 4, date_from FROM stages
	WHERE league = ?
)
ORDER BY rank ASC, date_from DESC
LIMIT 1
